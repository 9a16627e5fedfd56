// Stand-in for the host: a 2D float vector.
package net.minecraft.world.phys;

public final class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override public String toString() { return "(" + x + ", " + y + ")"; }
}
