/*
 * Describes a label as an ordered list of styled text rows plus plate settings (background,
 * border, width and a default scale and shadow), filled through a mutable Builder and fixed as an
 * unmodifiable list on build. hologram and panel are preset builders; titleSubtitle and the
 * header, subheader and text methods add rows with a fixed scale and colour per RowKind. write and
 * read carry the same fields in the same order over a byte buffer.
 */
package me.almetia.engine.label;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A world label: multiple text rows placed on any world-space anchor.
 */
public final class WorldLabel {

    public enum RowKind {
        HEADER,
        SUBHEADER,
        TEXT
    }

    /**
     * The two-argument form uses scale 0.025 with shadow and the TEXT kind, matching the Builder's
     * own defaults.
     */
    public record Line(String text, int argbColor, float scale, boolean shadow, RowKind kind) {
        public Line(String text, int argbColor) {
            this(text, argbColor, 0.025f, true, RowKind.TEXT);
        }
    }

    /**
     * Unmodifiable view; a built label holds its own copy of the builder's rows, so later builder
     * calls do not change it.
     */
    public final List<Line> lines;
    public final float scale;
    public final boolean shadow;
    public final int backgroundArgb;
    public final int borderArgb;
    public final float width;

    private WorldLabel(List<Line> lines, float scale, boolean shadow,
                       int backgroundArgb, int borderArgb, float width) {
        this.lines = Collections.unmodifiableList(lines);
        this.scale = scale;
        this.shadow = shadow;
        this.backgroundArgb = backgroundArgb;
        this.borderArgb = borderArgb;
        this.width = width;
    }

    public static Builder builder() { return new Builder(); }

    /** Empty transparent plate without border, with shadowed text by default. */
    public static Builder hologram() {
        return new Builder().width(3.3f).background(0x00000000).noBorder().shadow(true);
    }

    /** Empty framed plate with a dark background and a border. */
    public static Builder panel() {
        return new Builder().width(2.7f).background(0xD00A1520).border(0xCCAA33FF);
    }

    /** Convenience for the simple two-line title/subtitle world label use case. */
    public static WorldLabel titleSubtitle(String title, String subtitle, boolean transparent, boolean border) {
        // The border is set after the preset, so border true gives a hologram a frame and false
        // removes the panel's. A null or blank title adds no header, leaving only the subheader or
        // no rows at all.
        Builder builder = transparent ? hologram() : panel();
        if (border) builder.border(0xCCAA33FF); else builder.noBorder();
        builder.header(title);
        if (subtitle != null && !subtitle.isBlank()) builder.subheader(subtitle);
        return builder.build();
    }

    public static final class Builder {

        private final List<Line> lines = new ArrayList<>();
        private float   scale           = 0.025f;
        private boolean shadow          = true;
        private int     backgroundArgb  = 0x00000000;
        private int     borderArgb      = 0x00000000;
        private float   width           = 2.5f;

        /**
         * Takes the builder's scale and shadow as they stand at this call, so scale() and shadow()
         * must come before the lines they should affect.
         */
        public Builder line(String text, int argbColor) {
            return row(text, argbColor, scale, shadow, RowKind.TEXT);
        }

        public Builder line(String text, int argbColor, float scale, boolean shadow) {
            return row(text, argbColor, scale, shadow, RowKind.TEXT);
        }

        public Builder header(String text) { return header(text, 0xFFFFFFFF); }

        public Builder header(String text, int argbColor) {
            return row(text, argbColor, 0.034f, true, RowKind.HEADER);
        }

        public Builder subheader(String text) { return subheader(text, 0xFFB8E7FF); }

        public Builder subheader(String text, int argbColor) {
            return row(text, argbColor, 0.023f, true, RowKind.SUBHEADER);
        }

        public Builder text(String text) { return text(text, 0xFFE6E6E6); }

        public Builder text(String text, int argbColor) {
            return row(text, argbColor, 0.019f, false, RowKind.TEXT);
        }

        public Builder textRows(String... rows) {
            for (String row : rows) text(row);
            return this;
        }

        public Builder row(String text, int argbColor, float scale, boolean shadow, RowKind kind) {
            // Null or blank text is skipped without error, so a label can end up with fewer rows
            // than calls made.
            if (text != null && !text.isBlank()) {
                lines.add(new Line(text, argbColor, scale, shadow, kind));
            }
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder shadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        public Builder background(int argbColor) {
            this.backgroundArgb = argbColor;
            return this;
        }

        public Builder transparent() {
            return background(0x00000000);
        }

        public Builder border(int argbColor) {
            this.borderArgb = argbColor;
            return this;
        }

        public Builder noBorder() {
            // Zero is also the value ServerLabelManager reads as no border, so border(0) has the
            // same effect.
            this.borderArgb = 0x00000000;
            return this;
        }

        public Builder width(float width) {
            this.width = width;
            return this;
        }

        public WorldLabel build() {
            // Copying here lets the same builder keep adding rows for another label.
            return new WorldLabel(new ArrayList<>(lines), scale, shadow,
                    backgroundArgb, borderArgb, width);
        }
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeFloat(scale);
        buf.writeBoolean(shadow);
        buf.writeInt(backgroundArgb);
        buf.writeInt(borderArgb);
        buf.writeFloat(width);
        // The row count goes first as a VarInt so read can size its list; each row then writes
        // text, colour, scale, shadow and kind.
        buf.writeVarInt(lines.size());
        for (Line line : lines) {
            buf.writeUtf(line.text());
            buf.writeInt(line.argbColor());
            buf.writeFloat(line.scale());
            buf.writeBoolean(line.shadow());
            // The ordinal ties the wire format to the declaration order of RowKind, so reordering
            // or inserting kinds changes how the other side decodes rows.
            buf.writeVarInt(line.kind().ordinal());
        }
    }

    public static WorldLabel read(FriendlyByteBuf buf) {
        float scale = buf.readFloat();
        boolean shadow = buf.readBoolean();
        int backgroundArgb = buf.readInt();
        int borderArgb = buf.readInt();
        float width = buf.readFloat();
        int count = buf.readVarInt();
        // Every line takes at least one byte, so a count past the bytes left is refused before the
        // list is sized from it.
        if (count < 0 || count > buf.readableBytes()) throw new IllegalStateException("Bad line count " + count);
        List<Line> lines = new ArrayList<>(count);
        RowKind[] kinds = RowKind.values();
        for (int i = 0; i < count; i++) {
            String text = buf.readUtf();
            int color = buf.readInt();
            float lineScale = buf.readFloat();
            boolean lineShadow = buf.readBoolean();
            int kindIndex = buf.readVarInt();
            // An index outside RowKind falls back to TEXT instead of failing the whole read.
            RowKind kind = kindIndex >= 0 && kindIndex < kinds.length ? kinds[kindIndex] : RowKind.TEXT;
            lines.add(new Line(text, color, lineScale, lineShadow, kind));
        }
        // The list read here is wrapped by the constructor without the copy that build makes,
        // since only this method holds it.
        return new WorldLabel(lines, scale, shadow, backgroundArgb, borderArgb, width);
    }
}
