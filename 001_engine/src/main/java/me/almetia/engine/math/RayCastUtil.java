/*
 * Intersects a ray with a bounded rectangle in 3D space and, on a hit within reach, returns the
 * hit point as panel coordinates from 0 to 1.
 */
package me.almetia.engine.math;

import java.util.Optional;

import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public final class RayCastUtil {
    public static final double MAX_INTERACT_DIST = 16.0;

    private RayCastUtil() {}

    public static Optional<Vec2> cast(Vec3 rayOrigin, Vec3 rayDir,
            Vec3 center, Vec3 normal, Vec3 right, Vec3 up,
            double width, double height) {

        double nDotD = normal.dot(rayDir);
        // A ray nearly parallel to the plane would divide by almost zero below, so it counts as a
        // miss.
        if (Math.abs(nDotD) < 1e-7) return Optional.empty();

        double t = normal.dot(center.subtract(rayOrigin)) / nDotD;
        if (t < 0) return Optional.empty();
        if (t > MAX_INTERACT_DIST) return Optional.empty();

        Vec3 hit = rayOrigin.add(rayDir.scale(t));
        Vec3 delta = hit.subtract(center);
        double u = delta.dot(right);
        double v = delta.dot(up);

        if (Math.abs(u) > width / 2.0 || Math.abs(v) > height / 2.0) return Optional.empty();

        // Maps u from the range plus or minus half the width onto 0 to 1, and flips v so the top
        // edge gives 0; for example, v = height/2 gives 0.
        float uNorm = (float) (u / width + 0.5);
        float vNorm = (float) (0.5 - v / height);

        return Optional.of(new Vec2(uNorm, vNorm));
    }
}
