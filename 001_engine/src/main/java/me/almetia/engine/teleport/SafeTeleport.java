package me.almetia.engine.teleport;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Teleports that first take the player off anything they ride.
 */
public final class SafeTeleport {
    private SafeTeleport() {}

    public static void teleport(ServerPlayer player, ServerLevel level, Vec3 pos, float yaw, float pitch) {
        teleport(player, level, pos, yaw, pitch, arrived -> {});
    }

    /** Runs onArrival with the player once they stand at the target. */
    public static void teleport(ServerPlayer player, ServerLevel level, Vec3 pos, float yaw, float pitch,
                                Consumer<ServerPlayer> onArrival) {
        if (player.isPassenger()) player.stopRiding();
        player.teleportTo(level, pos.x, pos.y, pos.z, yaw, pitch);
        onArrival.accept(player);
    }
}
