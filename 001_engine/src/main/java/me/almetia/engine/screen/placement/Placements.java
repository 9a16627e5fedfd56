package me.almetia.engine.screen.placement;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class Placements {
    private Placements() {}

    /**
     * Place the screen in front of the player's eye at a specified horizontal distance.
     * The normal points back toward the player so the front face is on the side they look at.
     *
     * <p>The horizontal look direction (drop pitch so the screen stays vertical) is used so
     * looking up/down doesn't tilt the whole panel.
     */
    public static ScreenPlacement inFrontOf(ServerPlayer player, float distance) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 horizLook = new Vec3(look.x, 0.0, look.z);
        // A squared length under 1e-6 means a horizontal length under 0.001. Normalizing that
        // would be unstable, so a fixed +Z direction is used.
        if (horizLook.lengthSqr() < 1.0e-6) {
            // Player is staring straight up/down — fall back to a sensible default.
            horizLook = new Vec3(0.0, 0.0, 1.0);
        }
        horizLook = horizLook.normalize();
        // The distance is horizontal, so the center stays at eye height. For example, distance 2
        // puts it 2 blocks out level with the eyes.
        Vec3 center = eye.add(horizLook.scale(distance));
        Vec3 normal = horizLook.scale(-1.0);
        return new ScreenPlacement(center, normal);
    }
}
