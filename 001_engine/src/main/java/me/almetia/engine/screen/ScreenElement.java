/*
 * Base of the closed set of screen element kinds, each with a position. read dispatches on a
 * leading type byte to the matching subclass reader, whose body format is set by that subclass's
 * write.
 */
package me.almetia.engine.screen;

import net.minecraft.network.FriendlyByteBuf;

public abstract sealed class ScreenElement
        permits TextElement, ImageElement, ButtonElement, RectElement, TextInputElement {
    public final float x;
    public final float y;

    protected ScreenElement(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public abstract void write(FriendlyByteBuf buf);

    public abstract byte typeId();

    public static ScreenElement read(FriendlyByteBuf buf) {
        byte type = buf.readByte();
        return switch (type) {
            case 1 -> TextElement.readBody(buf);
            case 2 -> ImageElement.readBody(buf);
            case 3 -> ButtonElement.readBody(buf);
            case 4 -> RectElement.readBody(buf);
            case 5 -> TextInputElement.readBody(buf);
            // An unknown byte stops decoding, since the body length of an unknown type can't be
            // known in order to skip it.
            default -> throw new IllegalArgumentException("Unknown element type: " + type);
        };
    }
}
