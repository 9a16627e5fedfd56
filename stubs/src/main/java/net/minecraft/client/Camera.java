// Stand-in for the host: the client's camera, at the player's eye along the player's look.
package net.minecraft.client;

import org.joml.Vector3f;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Vector3f forward = new Vector3f(0, 0, 1);

    public void setup(Vec3 position, float yaw, float pitch) {
        this.position = position;
        Vec3 look = Vec3.directionFromRotation(pitch, yaw);
        forward.set((float) look.x, (float) look.y, (float) look.z);
    }

    public Vec3 position() { return position; }

    public Vector3f forwardVector() { return forward; }
}
