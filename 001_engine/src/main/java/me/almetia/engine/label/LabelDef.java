/*
 * Holds one label's id, dimension string and world position, and turns them into bytes and back.
 * write puts an int, a UTF string and three doubles in that order, and read takes them in the same
 * order. A change to one of the two methods needs the same change to the other.
 */
package me.almetia.engine.label;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * Where a billboard label sits: its id, the dimension string it is drawn in and its world
 * position.
 */
public final class LabelDef {
    public final int id;
    public final String dimension;
    public final Vec3 position;

    public LabelDef(int id, String dimension, Vec3 position) {
        this.id = id;
        this.dimension = dimension;
        this.position = position;
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(id);
        buf.writeUtf(dimension);
        buf.writeDouble(position.x);
        buf.writeDouble(position.y);
        buf.writeDouble(position.z);
    }

    public static LabelDef read(FriendlyByteBuf buf) {
        int id = buf.readInt();
        String dimension = buf.readUtf();
        Vec3 pos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new LabelDef(id, dimension, pos);
    }
}
