package me.almetia.engine.screen.ui.layout;

import java.util.List;

import me.almetia.engine.screen.ScreenContent;
import me.almetia.engine.screen.ui.Region;
import me.almetia.engine.screen.ui.Theme;

/**
 * Declarative description of an overlay (title bar, panels, labels, buttons, inputs,
 * swatches) plus a {@link Theme}, compiled via {@link #compile()} into
 * {@link me.almetia.engine.screen.ScreenElement} primitives.
 * <p>
 * Build one with {@link #of}/{@link #of(Theme, int, ScreenWidget...)} plus
 * {@link #region(float, float, float, float)} for terse, readable construction.
 */
public record ScreenLayout(Theme theme, int backgroundColor, List<ScreenWidget> widgets) {

    public ScreenLayout {
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list do not
        // reach the layout. It throws NullPointerException on a null list or a null widget.
        widgets = List.copyOf(widgets);
    }

    /**
     * No background, with the given theme.
     */
    public static ScreenLayout of(Theme theme, ScreenWidget... widgets) {
        // List.of also rejects null widgets. The background 0 means none.
        return new ScreenLayout(theme, 0, List.of(widgets));
    }

    /**
     * Explicit background (0xAARRGGBB, 0 = none) with the given theme.
     */
    public static ScreenLayout of(Theme theme, int backgroundColor, ScreenWidget... widgets) {
        return new ScreenLayout(theme, backgroundColor, List.of(widgets));
    }

    /**
     * Terse {@link Region} construction for inline widget definitions.
     */
    public static Region region(float x, float y, float w, float h) {
        return new Region(x, y, w, h);
    }

    /**
     * Compiles this composition into the element-list snapshot consumed by
     * {@link me.almetia.engine.screen.ScreenContent}.
     */
    public ScreenContent compile() {
        // Each call builds a fresh ScreenContent from the widgets, in list order.
        return ScreenLayoutCompiler.compile(this);
    }
}
