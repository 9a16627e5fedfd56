/*
 * A rectangular clickable screen element with an id, a label and two ARGB colors, serialized
 * behind a leading type byte and read back through ScreenElement's type switch.
 */
package me.almetia.engine.screen;

import net.minecraft.network.FriendlyByteBuf;

public final class ButtonElement extends ScreenElement {
    public final float w, h;
    public final String buttonId;
    public final String label;
    public final int bgColor;
    public final int labelColor;

    public ButtonElement(float x, float y, float w, float h, String buttonId,
                         String label, int bgColor, int labelColor) {
        super(x, y);
        this.w = w;
        this.h = h;
        this.buttonId = buttonId;
        this.label = label;
        this.bgColor = bgColor;
        this.labelColor = labelColor;
    }

    public ButtonElement(float x, float y, float w, float h, String buttonId, String label) {
        // Uses fixed background and label colors when none are given.
        this(x, y, w, h, buttonId, label, 0xFF223366, 0xFFFFFFFF);
    }

    /**
     * Hit test in the same coordinate space as x, y, w and h, inclusive on all four edges; for
     * example, x=0.2 and w=0.3 accept u from 0.2 through 0.5.
     */
    public boolean contains(float u, float v) {
        return u >= x && u <= x + w && v >= y && v <= y + h;
    }

    static final byte TYPE_ID = 3;

    @Override
    public byte typeId() {
        return TYPE_ID;
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // The type byte is written here but not read by readBody, because ScreenElement.read has
        // already consumed it to pick this reader.
        buf.writeByte(TYPE_ID);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeFloat(w);
        buf.writeFloat(h);
        buf.writeUtf(buttonId);
        buf.writeUtf(label);
        buf.writeInt(bgColor);
        buf.writeInt(labelColor);
    }

    static ButtonElement readBody(FriendlyByteBuf buf) {
        // Fields are read in exactly the order write emits them; reordering either side would
        // corrupt this element and every element after it.
        float x = buf.readFloat(), y = buf.readFloat();
        float w = buf.readFloat(), h = buf.readFloat();
        String btnId = buf.readUtf();
        String label = buf.readUtf();
        int bgCol = buf.readInt();
        int lblCol = buf.readInt();
        return new ButtonElement(x, y, w, h, btnId, label, bgCol, lblCol);
    }
}
