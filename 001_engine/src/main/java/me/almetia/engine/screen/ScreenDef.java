/*
 * Describes where a flat screen sits: its id, a dimension string, a center, a facing normal and a
 * size. write and read share one fixed binary layout: int, string, six doubles, two floats.
 */
package me.almetia.engine.screen;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

public final class ScreenDef {
    public final int id;
    public final String dimension;
    public final Vec3 center;
    public final Vec3 normal;
    public final float width;
    public final float height;

    public ScreenDef(int id, String dimension, Vec3 center, Vec3 normal,
            float width, float height) {
        this.id = id;
        this.dimension = dimension;
        this.center = center;
        // The normal is stored normalized, so any nonzero length works; for example, (0, 0, 2)
        // becomes (0, 0, 1).
        this.normal = normal.normalize();
        this.width = width;
        this.height = height;
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(id);
        buf.writeUtf(dimension);
        buf.writeDouble(center.x);
        buf.writeDouble(center.y);
        buf.writeDouble(center.z);
        buf.writeDouble(normal.x);
        buf.writeDouble(normal.y);
        buf.writeDouble(normal.z);
        buf.writeFloat(width);
        buf.writeFloat(height);
    }

    /**
     * The decoded normal goes back through the constructor, so it is normalized again on the
     * receiving side.
     */
    public static ScreenDef read(FriendlyByteBuf buf) {
        int id = buf.readInt();
        String dimension = buf.readUtf();
        Vec3 ctr = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 nrm = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        float w = buf.readFloat();
        float h = buf.readFloat();
        return new ScreenDef(id, dimension, ctr, nrm, w, h);
    }
}
