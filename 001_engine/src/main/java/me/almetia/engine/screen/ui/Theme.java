package me.almetia.engine.screen.ui;

/**
 * Theme tokens for the UI system: colors and text scales used across all widgets.
 *
 * <p>A {@code Theme} is just a frozen bag of values — pass it to any {@link Widgets}
 * call so every element pulls from the same palette. Build a new theme by
 * tweaking presets like {@link #amongUs()} or {@link #darkBlue()}.
 */
public final class Theme {

    // Surfaces
    public final int bgColor;
    /**
     * Colors are ARGB ints. Every preset uses alpha 0xFF, so its colors are opaque.
     */
    public final int panelColor;
    public final int rowColor;

    // Text
    public final int titleColor;
    public final int textColor;
    public final int subtleColor;
    public final int dividerColor;

    // Buttons
    public final int buttonBg;
    public final int buttonText;
    /**
     * Widgets uses primaryColor for primary buttons. It uses dangerColor for danger buttons and
     * the title bar's close button.
     */
    public final int primaryColor;
    public final int dangerColor;
    /**
     * playerRow shows the viewer's row in this color, with alpha replaced by 85.
     */
    public final int accentColor;

    // Scales
    public final float titleScale;
    /**
     * Text scales use the same units as TextElement.scale, where 0.02 is its default. bodyScale
     * 0.020 in the larger presets matches that default.
     */
    public final float headerScale;
    public final float bodyScale;
    public final float captionScale;

    // Padding
    public final float padding;

    /**
     * All 17 arguments are positional, and the colors and scales share types. A swapped pair still
     * compiles, which is why each preset labels its arguments inline.
     */
    public Theme(
            int bgColor, int panelColor, int rowColor,
            int titleColor, int textColor, int subtleColor, int dividerColor,
            int buttonBg, int buttonText, int primaryColor, int dangerColor, int accentColor,
            float titleScale, float headerScale, float bodyScale, float captionScale, float padding
    ) {
        this.bgColor = bgColor;
        this.panelColor = panelColor;
        this.rowColor = rowColor;
        this.titleColor = titleColor;
        this.textColor = textColor;
        this.subtleColor = subtleColor;
        this.dividerColor = dividerColor;
        this.buttonBg = buttonBg;
        this.buttonText = buttonText;
        this.primaryColor = primaryColor;
        this.dangerColor = dangerColor;
        this.accentColor = accentColor;
        this.titleScale = titleScale;
        this.headerScale = headerScale;
        this.bodyScale = bodyScale;
        this.captionScale = captionScale;
        this.padding = padding;
    }

    // ---- Built-in palettes ----

    public static Theme amongUs() {
        return new Theme(
                /*bg*/        0xFF0E1A2A,
                /*panel*/     0xFF152538,
                /*row*/       0xFF1E2F46,
                /*title*/     0xFFFFCC55,
                /*text*/      0xFFFFFFFF,
                /*subtle*/    0xFF8A94A6,
                /*divider*/   0xFF334466,
                /*btnBg*/     0xFF223366,
                /*btnText*/   0xFFFFFFFF,
                /*primary*/   0xFF228B22,
                /*danger*/    0xFFB22222,
                /*accent*/    0xFFFFCC55,
                /*titleScale*/0.034f, /*headerScale*/0.024f, /*bodyScale*/0.020f, /*captionScale*/0.016f,
                /*padding*/   0.015f
        );
    }

    /**
     * Each call builds a new instance.
     */
    public static Theme darkBlue() {
        return new Theme(
                /*bg*/        0xFF12161D,
                /*panel*/     0xFF1A1F28,
                /*row*/       0xFF222833,
                /*title*/     0xFFEAEAEA,
                /*text*/      0xFFFFFFFF,
                /*subtle*/    0xFF8B95A1,
                /*divider*/   0xFF2A313D,
                /*btnBg*/     0xFF2C374A,
                /*btnText*/   0xFFFFFFFF,
                /*primary*/   0xFF3A86FF,
                /*danger*/    0xFFE63946,
                /*accent*/    0xFFFFD166,
                /*titleScale*/0.034f, /*headerScale*/0.024f, /*bodyScale*/0.020f, /*captionScale*/0.016f,
                /*padding*/   0.015f
        );
    }

    /**
     * Compact preset: same palette as {@link #darkBlue()} but with smaller text scales and padding.
     */
    public static Theme editorCompact() {
        // Text scales and padding are roughly half to two thirds of darkBlue's, e.g. titleScale
        // 0.018 against 0.034.
        return new Theme(
                /*bg*/        0xFF12161D,
                /*panel*/     0xFF1A1F28,
                /*row*/       0xFF222833,
                /*title*/     0xFFEAEAEA,
                /*text*/      0xFFFFFFFF,
                /*subtle*/    0xFF8B95A1,
                /*divider*/   0xFF2A313D,
                /*btnBg*/     0xFF2C374A,
                /*btnText*/   0xFFFFFFFF,
                /*primary*/   0xFF3A86FF,
                /*danger*/    0xFFE63946,
                /*accent*/    0xFFFFD166,
                /*titleScale*/0.018f, /*headerScale*/0.014f, /*bodyScale*/0.012f, /*captionScale*/0.010f,
                /*padding*/   0.010f
        );
    }
}
