// Stand-in for the host: the client's left click, before it attacks; true consumes the click.
package net.fabricmc.fabric.api.event.client.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

@FunctionalInterface
public interface ClientPreAttackCallback {
    Event<ClientPreAttackCallback> EVENT = new Event<>(l -> (client, player, clicks) -> {
        for (ClientPreAttackCallback c : l) {
            if (c.onClientPlayerPreAttack(client, player, clicks)) return true;
        }
        return false;
    });

    boolean onClientPlayerPreAttack(Minecraft client, LocalPlayer player, int clickCount);
}
