package me.almetia.engine.player;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;

/**
 * Games registered by other mods, each with the policy that places their players on respawn.
 */
public final class PlayerSessionManager {
    private PlayerSessionManager() {}

    /** Keyed by game id; registering an id again replaces its policy. */
    private static final Map<String, RespawnPolicy> games = new LinkedHashMap<>();

    private static boolean initialized = false;

    public static void registerGame(String gameId, RespawnPolicy policy) {
        games.put(gameId, policy);
        if (initialized) return;
        initialized = true;
        // Only a respawn after death is placed; a player still alive (leaving the End) is not.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (alive) return;
            for (RespawnPolicy p : games.values()) p.onRespawn(oldPlayer, newPlayer);
        });
    }
}
