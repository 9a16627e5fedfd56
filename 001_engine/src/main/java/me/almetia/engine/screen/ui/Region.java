package me.almetia.engine.screen.ui;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Immutable rectangle in normalized screen space (origin top-left, units 0..1).
 *
 * <p>The whole UI system works in {@code float [0, 1]} coordinates so the authored
 * value is independent of the actual on-screen resolution. Layout primitives carve up
 * and derive new regions; widget primitives draw into a {@code Region}.
 */
public record Region(float x, float y, float w, float h) {

    /** Whole screen: top-left at (0,0), size (1,1). */
    public static final Region FULL = new Region(0, 0, 1, 1);

    /**
     * The field names "x", "y", "w", "h" are part of the encoded form. Renaming them breaks data
     * written earlier.
     */
    public static final Codec<Region> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.FLOAT.fieldOf("x").forGetter(Region::x),
            Codec.FLOAT.fieldOf("y").forGetter(Region::y),
            Codec.FLOAT.fieldOf("w").forGetter(Region::w),
            Codec.FLOAT.fieldOf("h").forGetter(Region::h)
    ).apply(inst, Region::new));

    public float right()  { return x + w; }
    public float bottom() { return y + h; }
    public float centerX() { return x + w * 0.5f; }
    public float centerY() { return y + h * 0.5f; }

    /** Shrinks the region by {@code pad} on every side. */
    public Region inset(float pad) {
        return inset(pad, pad);
    }

    public Region inset(float padX, float padY) {
        // Nothing is clamped here. A pad over half the size gives a negative size, e.g. w 0.1 with
        // padX 0.06 gives w -0.02.
        return new Region(x + padX, y + padY, w - 2f * padX, h - 2f * padY);
    }

    /** Top band of {@code height} height, anchored at the top of this region. */
    public Region top(float height) {
        // The height is capped at h, so the band never reaches past this region's bottom.
        return new Region(x, y, w, Math.min(height, h));
    }

    /** Bottom band of {@code height} height, anchored at the bottom of this region. */
    public Region bottom(float height) {
        float capped = Math.min(height, h);
        return new Region(x, y + h - capped, w, capped);
    }

    /** Left band of {@code width} width, anchored at the left edge. */
    public Region left(float width) {
        return new Region(x, y, Math.min(width, w), h);
    }

    /** Right band of {@code width} width, anchored at the right edge. */
    public Region right(float width) {
        float capped = Math.min(width, w);
        return new Region(x + w - capped, y, capped, h);
    }

    /** Horizontally centers a sub-region of {@code width} inside this region. */
    public Region centerHorizontal(float width) {
        // The width is not capped. A width larger than w overhangs both sides equally.
        return new Region(centerX() - width * 0.5f, y, width, h);
    }

    /** Vertically centers a sub-region of {@code height} inside this region. */
    public Region centerVertical(float height) {
        return new Region(x, centerY() - height * 0.5f, w, height);
    }

    /** Centers a sub-region of fixed size inside this region. */
    public Region center(float width, float height) {
        return new Region(centerX() - width * 0.5f, centerY() - height * 0.5f, width, height);
    }

    public Region offset(float dx, float dy) {
        return new Region(x + dx, y + dy, w, h);
    }

    /**
     * Computes a region immediately below {@code other} with the given {@code gap}.
     * Returns a region with our x and width and the given {@code height}.
     */
    public Region belowOf(Region other, float gap, float height) {
        float ny = other.bottom() + gap;
        // The height is taken as given and may reach past this region's bottom.
        return new Region(x, ny, w, height);
    }

    /** Same as {@link #belowOf(Region, float, float)} but the height is "whatever's left". */
    public Region belowOf(Region other, float gap) {
        float ny = other.bottom() + gap;
        // Leftover height, floored at 0 when other ends past our bottom. For example, our y 0 and
        // h 1, other bottom 0.3 and gap 0.02 give y 0.32 and h 0.68.
        return new Region(x, ny, w, Math.max(0, bottom() - ny));
    }
}
