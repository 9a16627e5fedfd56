/*
 * Holds a screen description: a background color plus an ordered list of elements. The Builder
 * collects elements through typed shortcuts, and build hands over a copy of its list, so later
 * additions to the builder don't reach content that is already built. write emits the color, a
 * varint count and then each element, and read reverses this, decoding each element through
 * ScreenElement.read.
 */
package me.almetia.engine.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public final class ScreenContent {
    public final int backgroundColor;
    public final List<ScreenElement> elements;

    private ScreenContent(int backgroundColor, List<ScreenElement> elements) {
        this.backgroundColor = backgroundColor;
        // Wrapped read-only, so code holding a ScreenContent cannot add or remove elements through
        // this field.
        this.elements = Collections.unmodifiableList(elements);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Background used when background() is never called.
         */
        private int bgColor = 0xFF1A2E3C;
        private final List<ScreenElement> elements = new ArrayList<>();

        public Builder background(int argb) {
            this.bgColor = argb;
            return this;
        }

        public Builder add(ScreenElement e) {
            elements.add(e);
            return this;
        }

        public Builder text(float x, float y, String text, int color) {
            return add(new TextElement(x, y, text, color));
        }

        public Builder text(float x, float y, String text, int color, float scale, boolean shadow) {
            return add(new TextElement(x, y, text, color, scale, shadow));
        }

        public Builder textCentered(float x, float y, String text, int color,
                float scale, boolean shadow) {
            return add(new TextElement(x, y, text, color, scale, shadow, true));
        }

        public Builder image(float x, float y, float w, float h, String textureId) {
            return add(new ImageElement(x, y, w, h, textureId));
        }

        public Builder button(float x, float y, float w, float h, String id, String label) {
            return add(new ButtonElement(x, y, w, h, id, label));
        }

        public Builder rect(float x, float y, float w, float h, int color) {
            return add(new RectElement(x, y, w, h, color));
        }

        public ScreenContent build() {
            return new ScreenContent(bgColor, new ArrayList<>(elements));
        }
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(backgroundColor);
        buf.writeVarInt(elements.size());
        // Elements are written in list order, which is the order read restores them in.
        for (ScreenElement e : elements)
            e.write(buf);
    }

    public static ScreenContent read(FriendlyByteBuf buf) {
        int bgColor = buf.readInt();
        int count = buf.readVarInt();
        // Every element takes at least one byte, so a count past the bytes left is refused.
        if (count < 0 || count > buf.readableBytes())
            throw new IllegalStateException("Bad element count " + count);
        // Pre-sizing is bounded by the check above, so a huge claimed count cannot allocate beyond
        // the bytes that remain.
        List<ScreenElement> elements = new ArrayList<>(count);
        for (int i = 0; i < count; i++)
            elements.add(ScreenElement.read(buf));
        return new ScreenContent(bgColor, elements);
    }
}
