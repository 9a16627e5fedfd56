// Stand-in for the host: one player's connection on the server; packets sent to it are kept and printed.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import standin.Host;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final boolean local;

    public ServerGamePacketListenerImpl(ServerPlayer player, boolean local) {
        this.player = player;
        this.local = local;
    }

    public ServerPlayer getPlayer() { return player; }

    /** True for the connection of this client's own player. */
    public boolean isLocal() { return local; }

    public void send(Packet<?> packet) {
        String line = packet.describe();
        int space = line.indexOf(' ');
        Host.print(line.substring(0, space), player.getScoreboardName(), line.substring(space + 1));
    }
}
