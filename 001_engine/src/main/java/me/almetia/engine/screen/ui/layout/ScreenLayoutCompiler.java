/*
 * Turns a ScreenLayout into a ScreenContent by feeding one builder, seeded with the layout's
 * background color, one widget at a time in list order. Most widget kinds go to Widgets helpers
 * together with the layout's Theme. Text inputs and swatches are built directly as element
 * records. Elements therefore land in the content in the same order as the widgets.
 */
package me.almetia.engine.screen.ui.layout;

import me.almetia.engine.screen.ButtonElement;
import me.almetia.engine.screen.RectElement;
import me.almetia.engine.screen.ScreenContent;
import me.almetia.engine.screen.TextInputElement;
import me.almetia.engine.screen.ui.Region;
import me.almetia.engine.screen.ui.Theme;
import me.almetia.engine.screen.ui.Widgets;

public final class ScreenLayoutCompiler {

    private ScreenLayoutCompiler() {
    }

    /**
     * Walks {@code layout.widgets()} in order, emitting elements (mostly through {@link Widgets})
     * into a {@link ScreenContent}.
     */
    public static ScreenContent compile(ScreenLayout layout) {
        ScreenContent.Builder b = ScreenContent.builder().background(layout.backgroundColor());
        Theme t = layout.theme();
        for (ScreenWidget w : layout.widgets()) {
            // This pattern switch over the sealed ScreenWidget type has no default, so a new
            // ScreenWidget subtype will not compile until a case is added here.
            switch (w) {
                case ScreenWidget.TitleBarWidget tb ->
                        Widgets.titleBar(b, t, tb.region(), tb.title(), tb.closeButtonId());
                case ScreenWidget.PanelWidget pw -> Widgets.panel(b, t, pw.region());
                case ScreenWidget.LabelWidget lw -> {
                    // Labels use only the region's x and y; its width and height are ignored.
                    float lx = lw.region().x(), ly = lw.region().y();
                    switch (lw.kind()) {
                        case TITLE -> Widgets.title(b, t, lx, ly, lw.text());
                        case SECTION_HEADER -> Widgets.sectionHeader(b, t, lx, ly, lw.text());
                        case BODY -> Widgets.label(b, t, lx, ly, lw.text());
                        case CAPTION -> Widgets.caption(b, t, lx, ly, lw.text());
                    }
                }
                case ScreenWidget.ActionWidget aw -> {
                    switch (aw.style()) {
                        case PRIMARY -> Widgets.primaryAction(b, t, aw.region(), aw.id(), aw.label());
                        case SECONDARY -> Widgets.secondaryAction(b, t, aw.region(), aw.id(), aw.label());
                        case DANGER -> Widgets.dangerAction(b, t, aw.region(), aw.id(), aw.label());
                    }
                }
                case ScreenWidget.DividerWidget dw -> Widgets.divider(b, t, dw.region());
                // The text input takes its background and text colors from the theme's button
                // colors.
                case ScreenWidget.TextInputWidget tiw -> b.add(new TextInputElement(
                        tiw.region().x(), tiw.region().y(), tiw.region().w(), tiw.region().h(),
                        tiw.fieldId(), tiw.value(), tiw.placeholder(), tiw.popupTitle(), tiw.maxLength(),
                        t.buttonBg, t.buttonText));
                case ScreenWidget.SwatchWidget sw -> {
                    Region r = sw.region();
                    // For a selected swatch, an accent rect padded by 0.008 on every side is added
                    // before the fill. A swatch at (0.5, 0.5) sized 0.1 by 0.1 gets a ring rect at
                    // (0.492, 0.492) sized 0.116 by 0.116, and the fill is added after it.
                    if (sw.selected()) {
                        float pad = 0.008f;
                        b.add(new RectElement(
                                r.x() - pad, r.y() - pad, r.w() + pad * 2, r.h() + pad * 2, t.accentColor));
                    }
                    b.add(new RectElement(r.x(), r.y(), r.w(), r.h(), sw.argbColor()));
                    // invisible button hit-target so the swatch is clickable
                    b.add(new ButtonElement(r.x(), r.y(), r.w(), r.h(),
                            sw.id(), "", 0, 0));
                }
            }
        }
        // build runs once, only after every widget has been added.
        return b.build();
    }
}
