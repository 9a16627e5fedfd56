// Stand-in for the host: the client's font, every glyph 6 pixels wide and lines 9 high.
package net.minecraft.client.gui;

import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** Width in pixels; section-sign formatting codes take no room. */
    public int width(String text) {
        return GLYPH_WIDTH * text.replaceAll("\u00a7.", "").length();
    }

    public int width(FormattedCharSequence text) { return width(text.text()); }
}
