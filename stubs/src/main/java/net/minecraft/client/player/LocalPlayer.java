// Stand-in for the host: the client's own player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    /** Takes the level, position and rotation the server has for this player. */
    public void syncFrom(Entity serverPlayer, ClientLevel level) {
        this.level = level;
        setPos(serverPlayer.position());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
    }
}
