package me.almetia.engine.player;

import net.minecraft.server.level.ServerPlayer;

/**
 * Decides where a game's player is put when they respawn after dying.
 */
@FunctionalInterface
public interface RespawnPolicy {
    void onRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer);
}
