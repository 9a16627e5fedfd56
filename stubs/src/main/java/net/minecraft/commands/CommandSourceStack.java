// Stand-in for the host: who runs a command, where, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import standin.Host;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final String textName;
    private final int permissionLevel;

    /**
     * The console and the client's player, who owns this single-player world, are operators
     * (level 4); other players are not (0).
     */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player, String textName) {
        this.server = server;
        this.level = level;
        this.player = player;
        this.textName = textName;
        this.permissionLevel = player == null || player.connection.isLocal() ? 4 : 0;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    /** The player who runs the command, or null for the console. */
    public ServerPlayer getPlayer() { return player; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public Vec3 getPosition() { return player != null ? player.position() : Vec3.ZERO; }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Host.print("feedback", textName, message.get().getString());
    }

    public void sendFailure(Component message) {
        Host.print("failure", textName, message.getString());
    }
}
