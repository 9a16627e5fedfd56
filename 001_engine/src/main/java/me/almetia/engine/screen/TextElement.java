/*
 * Describes one piece of text on a screen (position, int color, scale, shadow and centering flags)
 * and serializes it to a FriendlyByteBuf. write emits the type id byte first and then the fields.
 * readBody reads only the fields, so the caller must already have consumed the id byte, and its
 * read order must match write's order exactly.
 */
package me.almetia.engine.screen;

import net.minecraft.network.FriendlyByteBuf;

public final class TextElement extends ScreenElement {
    static final byte TYPE_ID = 1;

    public final String text;
    public final int color;
    /** Uniform text scale. */
    public final float scale;
    public final boolean shadow;
    // Whether the text is horizontally centered.
    public final boolean centered;

    public TextElement(float x, float y, String text, int color, float scale, boolean shadow, boolean centered) {
        super(x, y);
        this.text = text;
        this.color = color;
        this.scale = scale;
        this.shadow = shadow;
        this.centered = centered;
    }

    /** Non-centered text element. */
    public TextElement(float x, float y, String text, int color, float scale, boolean shadow) {
        this(x, y, text, color, scale, shadow, false);
    }

    public TextElement(float x, float y, String text, int color) {
        // Defaults used by this shortest form: scale 0.02, no shadow, left-aligned.
        this(x, y, text, color, 0.02f, false, false);
    }

    @Override
    public byte typeId() {
        return TYPE_ID;
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // The leading id byte is what lets a reader choose which readBody to call; readBody itself
        // never reads it.
        buf.writeByte(TYPE_ID);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeUtf(text);
        buf.writeInt(color);
        buf.writeFloat(scale);
        buf.writeBoolean(shadow);
        buf.writeBoolean(centered);
    }

    /**
     * Reads in the same order write wrote after TYPE_ID; reordering either side shifts every later
     * field.
     */
    static TextElement readBody(FriendlyByteBuf buf) {
        float x = buf.readFloat();
        float y = buf.readFloat();
        String text = buf.readUtf();
        int color = buf.readInt();
        float scale = buf.readFloat();
        boolean shad = buf.readBoolean();
        boolean cent = buf.readBoolean();
        return new TextElement(x, y, text, color, scale, shad, cent);
    }
}
