/*
 * A filled rectangle element holding a position, a size and one int color, encoded after its type
 * byte as four floats and an int.
 */
package me.almetia.engine.screen;

import net.minecraft.network.FriendlyByteBuf;

public final class RectElement extends ScreenElement {
    public final float w, h;
    public final int color;

    public RectElement(float x, float y, float w, float h, int color) {
        super(x, y);
        this.w = w;
        this.h = h;
        this.color = color;
    }

    static final byte TYPE_ID = 4;

    @Override
    public byte typeId() {
        return TYPE_ID;
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeByte(TYPE_ID);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeFloat(w);
        buf.writeFloat(h);
        buf.writeInt(color);
    }

    /**
     * Starts after the type byte, already consumed by ScreenElement.read, and must stay in step
     * with the field order in write.
     */
    static RectElement readBody(FriendlyByteBuf buf) {
        float x = buf.readFloat();
        float y = buf.readFloat();
        float w = buf.readFloat();
        float h = buf.readFloat();
        int color = buf.readInt();
        return new RectElement(x, y, w, h, color);
    }
}
