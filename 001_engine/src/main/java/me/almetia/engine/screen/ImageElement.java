/*
 * A positioned, sized screen element naming a texture by string id, written as type byte 2, then
 * four floats, then the id string.
 */
package me.almetia.engine.screen;

import net.minecraft.network.FriendlyByteBuf;

public final class ImageElement extends ScreenElement {
    public final float w, h;
    public final String textureId;

    public ImageElement(float x, float y, float w, float h, String textureId) {
        super(x, y);
        this.w = w;
        this.h = h;
        this.textureId = textureId;
    }

    static final byte TYPE_ID = 2;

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
        buf.writeUtf(textureId);
    }

    static ImageElement readBody(FriendlyByteBuf buf) {
        // Starts after the type byte, which ScreenElement.read has already taken, and reads in the
        // same order write uses.
        float x = buf.readFloat(), y = buf.readFloat();
        float w = buf.readFloat(), h = buf.readFloat();
        String texId = buf.readUtf();
        return new ImageElement(x, y, w, h, texId);
    }
}
