package me.almetia.engine.player;

import me.almetia.engine.teleport.SafeTeleport;

/**
 * Ready-made policies for {@link PlayerSessionManager#registerGame}.
 */
public final class SessionPolicies {
    private SessionPolicies() {}

    /** Puts the respawned player back where the old one was: dimension, position and rotation. */
    public static RespawnPolicy stayWherePlayerWas() {
        return (oldPlayer, newPlayer) -> SafeTeleport.teleport(newPlayer, oldPlayer.level(),
                oldPlayer.position(), oldPlayer.getYRot(), oldPlayer.getXRot());
    }
}
