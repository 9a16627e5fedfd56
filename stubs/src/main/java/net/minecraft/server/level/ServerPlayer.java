// Stand-in for the host: a connected player on the server.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;

import standin.Host;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    @Override public ServerLevel level() { return (ServerLevel) level; }

    public GameType gameMode() { return gameMode; }

    /** A respawned player keeps the old one's game mode. */
    public void copyRespawnState(ServerPlayer old) { gameMode = old.gameMode; }

    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        Host.print("gamemode", getScoreboardName(), mode.name());
        return true;
    }

    public void sendSystemMessage(Component message) {
        // Only printed; vanilla sends the message to the player's client to show in chat.
        Host.print("chat", getScoreboardName(), message.getString());
    }

    /** Moves the player to that level, position and rotation. */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        if (target != level) {
            level().removeEntity(this);
            level = target;
            target.addFreshEntity(this);
        }
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level().getServer(), level(), this, getScoreboardName());
    }

    @Override protected void die(DamageSource source) {
        MinecraftServer server = level().getServer();
        if (server.getGameRules().get(GameRules.SHOW_DEATH_MESSAGES)) {
            // A fixed "<name> died" text; vanilla builds the message from the combat record,
            // naming the cause or killer.
            Component msg = Component.literal(getScoreboardName() + " died");
            for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(msg);
        }
        super.die(source);
    }
}
