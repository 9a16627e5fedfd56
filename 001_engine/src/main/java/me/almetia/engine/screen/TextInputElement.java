/*
 * Describes a rectangular text-input field on a screen, serializes it, and hit-tests points
 * against its rectangle. The constructor turns a null value, placeholder or popupTitle into an
 * empty string, so write always has a string for those three; fieldId is stored as given. write
 * prefixes the type id byte. readBody expects that byte already consumed and reads the fields back
 * in write's order.
 */
package me.almetia.engine.screen;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A rect showing a text field's current value, identified by {@link #fieldId}.
 */
public final class TextInputElement extends ScreenElement {
    static final byte TYPE_ID = 5;

    public final float w;
    public final float h;
    /** Stable id of this field. */
    public final String fieldId;
    public final String value;
    /** Shown when {@code value} is empty. */
    public final String placeholder;
    /** Title shown in the edit popup. */
    public final String popupTitle;

    public final int maxLength;
    public final int bgColor;
    public final int textColor;

    public TextInputElement(
            float x, float y, float w, float h,
            String fieldId, String value, String placeholder, String popupTitle,
            int maxLength, int bgColor, int textColor) {
        super(x, y);
        this.w = w;
        this.h = h;
        this.fieldId = fieldId;
        // Empty-string fallback means a field with no text still round-trips through writeUtf and
        // readUtf as "".
        this.value = value == null ? "" : value;
        this.placeholder = placeholder == null ? "" : placeholder;
        this.popupTitle = popupTitle == null ? "" : popupTitle;
        this.maxLength = maxLength;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    /**
     * All four edges are inclusive: with x=0.1 and w=0.2, u=0.3 counts as inside. With a negative
     * w or h no point matches.
     */
    public boolean contains(float u, float v) {
        return u >= x && u <= x + w && v >= y && v <= y + h;
    }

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
        buf.writeUtf(fieldId);
        buf.writeUtf(value);
        buf.writeUtf(placeholder);
        buf.writeUtf(popupTitle);
        buf.writeInt(maxLength);
        buf.writeInt(bgColor);
        buf.writeInt(textColor);
    }

    /**
     * Mirrors write after the id byte: four floats, four strings, then three ints. Any change to
     * one side must be made to the other.
     */
    static TextInputElement readBody(FriendlyByteBuf buf) {
        float x = buf.readFloat();
        float y = buf.readFloat();
        float w = buf.readFloat();
        float h = buf.readFloat();
        String fieldId = buf.readUtf();
        String value = buf.readUtf();
        String place = buf.readUtf();
        String title = buf.readUtf();
        int maxLen = buf.readInt();
        int bg = buf.readInt();
        int text = buf.readInt();
        return new TextInputElement(x, y, w, h, fieldId, value, place, title, maxLen, bg, text);
    }
}
