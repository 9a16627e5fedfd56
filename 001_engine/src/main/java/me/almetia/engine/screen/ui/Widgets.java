package me.almetia.engine.screen.ui;

import me.almetia.engine.screen.ButtonElement;
import me.almetia.engine.screen.RectElement;
import me.almetia.engine.screen.ScreenContent;

/**
 * Composite widget primitives that compose into ready-made UI units.
 *
 * <p>Every method takes the authored {@link Region} of its area and emits its draw
 * elements into a {@link ScreenContent.Builder}. A primitive like {@link #panel} only adds
 * a rect — putting children inside is the caller's responsibility (use a
 * {@link Region#inset(float)} to place children).
 */
public final class Widgets {

    private Widgets() {}

    // ---- Surfaces -------------------------------------------------------

    /** Adds a panel rect into {@code region} using the theme's panel color. */
    public static void panel(ScreenContent.Builder b, Theme t, Region region) {
        panel(b, region, t.panelColor);
    }

    /** Adds a rect of arbitrary color into {@code region}. */
    public static void panel(ScreenContent.Builder b, Region region, int argb) {
        b.add(new RectElement(region.x(), region.y(), region.w(), region.h(), argb));
    }

    /** Horizontal divider line at the bottom edge of {@code region}. */
    public static void divider(ScreenContent.Builder b, Theme t, Region region) {
        // The 0.003-thick line sits inside the region's bottom edge and overlaps it rather than
        // extending below.
        b.add(new RectElement(region.x(), region.bottom() - 0.003f, region.w(), 0.003f, t.dividerColor));
    }

    // ---- Text -----------------------------------------------------------

    /** Large shadowed title text, top-left anchored at {@code (x, y)}. Inset by padding before calling. */
    public static void title(ScreenContent.Builder b, Theme t, float x, float y, String text) {
        b.text(x, y, text, t.titleColor, t.titleScale, true);
    }

    /** Smaller subtle text — section labels. */
    public static void sectionHeader(ScreenContent.Builder b, Theme t, float x, float y, String text) {
        b.text(x, y, text, t.subtleColor, t.headerScale, false);
    }

    /** Default body text. */
    public static void label(ScreenContent.Builder b, Theme t, float x, float y, String text) {
        b.text(x, y, text, t.textColor, t.bodyScale, false);
    }

    /** Subtle dim text — hints, footers. */
    public static void caption(ScreenContent.Builder b, Theme t, float x, float y, String text) {
        b.text(x, y, text, t.subtleColor, t.captionScale, false);
    }

    // ---- Composite layouts ----------------------------------------------

    /**
     * Standard title bar with a left-aligned title and an optional close button at the
     * right. The close button click handler is wired by the caller — {@code closeBtnId}
     * is used as the {@code buttonId} for the close button; {@code null} omits it.
     */
    public static void titleBar(
            ScreenContent.Builder b, Theme t, Region region, String titleText,
            String closeBtnId
    ) {
        // Solid bar background.
        panel(b, region, darken(t.panelColor, 0.85f));
        // Title text, vertically centered, padded from the left.
        float titleY = region.centerY() - t.titleScale * 0.4f;
        // The y value moves the text up by 0.4 × titleScale from the bar's center. For example,
        // centerY 0.05 and titleScale 0.034 give y 0.0364.
        title(b, t, region.x() + t.padding, titleY, titleText);
        // Close button (right side, slightly inset).
        if (closeBtnId != null) {
            // The button is 70% of the bar height and 1.2× that wide, kept padding away from the
            // right edge. For example, bar h 0.1 gives btnH 0.07 and btnW 0.084.
            float btnH = region.h() * 0.7f;
            float btnW = btnH * 1.2f;
            float btnX = region.right() - btnW - t.padding;
            float btnY = region.centerY() - btnH * 0.5f;
            // The close button always uses dangerColor, whatever the theme's buttonBg.
            b.add(new ButtonElement(btnX, btnY, btnW, btnH, closeBtnId, "X", t.dangerColor, t.buttonText));
        }
        // Divider line at the bottom edge of the bar.
        divider(b, t, region);
    }

    /**
     * A label on the left and a "−N+" stepper at the right edge of {@code region}. The two
     * buttons are squares of the region's height; the value is centered in a square slot
     * between them.
     */
    public static void stepper(
            ScreenContent.Builder b, Theme t, Region region, String labelText,
            int value, float screenWidth, String decId, String incId
    ) {
        // The row is laid out right to left: + flush to the right edge, then the value slot, then
        // −, each separated by padding. With right 0.9, h 0.05 and padding 0.015 this gives inc
        // 0.85, val 0.785, dec 0.72.
        float btnH = region.h();
        float btnW = btnH;
        float gap = t.padding;
        float incX = region.right() - btnW;
        float valX = incX - btnW - gap;
        float decX = valX - btnW - gap;

        // Label on the left.
        label(b, t, region.x(), region.centerY() - t.bodyScale * 0.4f, labelText);

        // − / value / +
        b.add(new ButtonElement(decX, region.y(), btnW, btnH, decId, "-", t.buttonBg, t.buttonText));
        float valScale = t.headerScale;
        float valY = region.centerY() - valScale * 0.4f;
        String s = String.valueOf(value);
        // screenWidth must be positive, since 0 makes the width infinite. For example, headerScale
        // 0.024 and screenWidth 4 give 0.036 per character.
        float uvCharW = (valScale * 6) / screenWidth; // approximate character width in UV units
        // The length includes the '-' of negative values, so -5 counts as two characters.
        float textW = s.length() * uvCharW;
        // The text is centered on the middle of the value slot. For example, value 12 at 0.036 per
        // character gives textW 0.072, starting 0.036 left of the slot center.
        float textX = valX + btnW * 0.5f - textW * 0.5f;
        b.text(textX, valY, s, t.titleColor, valScale, true);
        b.add(new ButtonElement(incX, region.y(), btnW, btnH, incId, "+", t.buttonBg, t.buttonText));
    }

    /**
     * Stacked label + small −/value/+ controls + optional hint caption — designed for
     * narrow columns where a single horizontal row would overflow. {@code blockTopY} is the
     * top edge of the label; the controls live immediately below, starting at {@code colX};
     * the hint (when present) lives below the controls.
     *
     * @return the bottom edge of the block — useful to stack the next block under it.
     */
    public static float stackedStepper(
            ScreenContent.Builder b, Theme t, float colX, float blockTopY, float colW,
            float screenWidth, String labelText, int value, String hint,
            String decId, String incId
    ) {
        return stackedStepper(b, t, colX, blockTopY, colW, screenWidth, labelText, value, hint, decId, incId, 0f);
    }

    /**
     * Same as {@link #stackedStepper(ScreenContent.Builder, Theme, float, float, float, float, String, int, String, String, String)}
     * but with an explicit horizontal shift applied to label, buttons, and value text.
     */
    public static float stackedStepper(
            ScreenContent.Builder b, Theme t, float colX, float blockTopY, float colW,
            float screenWidth, String labelText, int value, String hint,
            String decId, String incId, float xOffset
    ) {
        // Shifting colX once moves everything drawn below: label, controls and the hint as well.
        colX += xOffset;
        // Label.
        label(b, t, colX, blockTopY, labelText);

        // − value + row, left-aligned in the column.
        float captionGap = 0.052f;
        // The controls start 0.052 below the label's top edge.
        float ctrlY = blockTopY + captionGap;
        float btnH = 0.065f;
        float btnW = btnH;
        float gap = t.padding;

        float decX  = colX;
        float valX  = colX + btnW + gap;
        // Slots step by btnW + padding. For example, padding 0.015 puts − at colX, the value at
        // colX + 0.08 and + at colX + 0.16.
        float incX  = colX + (btnW + gap) * 2;

        b.add(new ButtonElement(decX, ctrlY, btnW, btnH, decId, "-", t.buttonBg, t.buttonText));
        float valScale = t.headerScale;
        String s = String.valueOf(value);
        float uvCharW = (valScale * 6) / screenWidth;
        float textW = s.length() * uvCharW;
        float textX = valX + btnW * 0.5f - textW * 0.5f;
        float textY = ctrlY + btnH * 0.5f - valScale * 0.4f;
        b.text(textX, textY, s, t.titleColor, valScale, true);
        b.add(new ButtonElement(incX, ctrlY, btnW, btnH, incId, "+", t.buttonBg, t.buttonText));

        float blockBottom = ctrlY + btnH;

        // Optional caption hint under the controls.
        if (hint != null && !hint.isEmpty()) {
            float hintY = blockBottom + 0.008f;
            b.text(colX, hintY, hint, t.subtleColor, 0.013f, false);
            blockBottom += 0.028f;
        }

        // For example, blockTopY 0.2 gives ctrlY 0.252 and a return of 0.317, or 0.345 with a
        // hint.
        return blockBottom;
    }

    /** Primary action button — fills the region with the theme's primary color. */
    public static void primaryAction(ScreenContent.Builder b, Theme t, Region region, String id, String labelText) {
        b.add(new ButtonElement(region.x(), region.y(), region.w(), region.h(), id, labelText, t.primaryColor, t.buttonText));
    }

    /** Danger action button (reset, quit, etc.). */
    public static void dangerAction(ScreenContent.Builder b, Theme t, Region region, String id, String labelText) {
        b.add(new ButtonElement(region.x(), region.y(), region.w(), region.h(), id, labelText, t.dangerColor, t.buttonText));
    }

    /** Secondary neutral action button. */
    public static void secondaryAction(ScreenContent.Builder b, Theme t, Region region, String id, String labelText) {
        b.add(new ButtonElement(region.x(), region.y(), region.w(), region.h(), id, labelText, t.buttonBg, t.buttonText));
    }

    /** Player list row: optional host star + name. The viewer row uses accentColor (alpha 85). */
    public static void playerRow(
            ScreenContent.Builder b, Theme t, Region region,
            String name, boolean isHost, boolean isViewer
    ) {
        // The viewer's row uses the accent color with alpha set to 85 of 255. Other rows use the
        // opaque row color.
        int bg = isViewer ? blendAlpha(t.accentColor, 85) : t.rowColor;
        panel(b, region, bg);
        // Non-host rows get two spaces in place of "* ".
        String prefix = isHost ? "* " : "  ";
        String suffix = isViewer ? "  (you)" : "";
        int color = isHost ? t.titleColor : t.textColor;
        // Inset name text slightly for visual breathing room.
        float ty = region.centerY() - t.bodyScale * 0.4f;
        b.text(region.x() + t.padding, ty, prefix + name + suffix, color, t.bodyScale, false);
    }

    // ---- helpers --------------------------------------------------------

    private static int darken(int argb, float factor) {
        // Alpha is kept and each RGB channel is scaled and truncated. For example, 0xFF152538 ×
        // 0.85 gives 0xFF111F2F.
        int a = (argb >>> 24) & 0xff;
        int r = clamp((int) (((argb >> 16) & 0xff) * factor));
        int g = clamp((int) (((argb >>  8) & 0xff) * factor));
        int b = clamp((int) ((argb         & 0xff) * factor));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Replaces the alpha byte of {@code argb} with {@code alpha}. */
    private static int blendAlpha(int argb, int alpha) {
        // alpha should be 0–255, since higher bits are shifted out of the int.
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    private static int clamp(int v) {
        // Keeps a scaled channel within one byte. It only matters for factors above 1 or below 0.
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
