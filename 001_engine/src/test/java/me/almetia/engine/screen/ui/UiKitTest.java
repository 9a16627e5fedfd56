/*
 * Tests the UI kit by comparing the ScreenElement lists built by ScreenLayout.compile and by the
 * Widgets helpers against hand-built expected lists. same() renders each element as one string of
 * its type and public field values, so a mismatch shows as a readable list difference. One test
 * shows a compiled layout through ServerScreenManager, then clicks it and waits for the button
 * callback. Other tests check that the compact Theme preset keeps the dark colours with smaller
 * sizes, and check Region geometry, clamping and its codec.
 */
package me.almetia.engine.screen.ui;

import static me.almetia.engine.screen.ui.layout.ScreenLayout.region;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.almetia.engine.screen.*;
import me.almetia.engine.screen.ui.layout.ScreenLayout;
import me.almetia.engine.screen.ui.layout.ScreenWidget.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

/** E9: the UI kit, ScreenLayout.compile, the Widgets composites, Theme presets and Region. */
class UiKitTest {
    private static final Theme DARK = Theme.darkBlue();

    /** Each element as a line: its type and every field, floats to 4 places. */
    private static void same(List<ScreenElement> expected, ScreenContent actual) {
        // Strings are compared as lists, so the order in which elements are emitted matters as
        // much as their values.
        assertEquals(expected.stream().map(UiKitTest::d).toList(), actual.elements.stream().map(UiKitTest::d).toList());
    }

    private static String d(ScreenElement e) {
        StringBuilder s = new StringBuilder(e.getClass().getSimpleName());
        try {
            // getFields returns public fields only, including inherited ones; both sides use the
            // same class, so the field order matches.
            for (Field f : e.getClass().getFields()) {
                Object v = f.get(e);
                // Floats are formatted to 4 places with Locale.ROOT, so rounding noise such as
                // 0.036399998 against 0.0364 does not fail, and the decimal point is always '.'.
                s.append(' ').append(v instanceof Float x ? String.format(Locale.ROOT, "%.4f", x) : v);
            }
        } catch (IllegalAccessException ex) {
            // Rethrown unchecked so d() can be used as a method reference in stream map.
            throw new AssertionError(ex);
        }
        return s.toString();
    }

    private static TextElement text(double x, double y, String s, int color, double scale, boolean shadow) {
        // These helpers take doubles and cast them, so expected values can be written as plain
        // literals.
        return new TextElement((float) x, (float) y, s, color, (float) scale, shadow);
    }

    private static ButtonElement button(double x, double y, double w, double h, String id, String label, int bg) {
        // Expected buttons always carry white label text.
        return new ButtonElement((float) x, (float) y, (float) w, (float) h, id, label, bg, 0xFFFFFFFF);
    }

    private static RectElement rect(double x, double y, double w, double h, int color) {
        return new RectElement((float) x, (float) y, (float) w, (float) h, color);
    }

    @Test
    void compiledLayoutShownAndSwatchClickable() {
        Host host = Host.launch();
        ServerPlayer alice = host.join("Alice");
        ScreenContent c = ScreenLayout.of(DARK, new TitleBarWidget(region(0, 0, 1, 0.2f), "Pick", "close"),
                new SwatchWidget(region(0.4f, 0.4f, 0.2f, 0.4f), "red", 0xFFFF0000, true)).compile();
        // The screen is 2 x 1 world units, so layout fractions scale by 2 horizontally and 1
        // vertically.
        int id = ServerScreenManager.show(alice, new Vec3(0, 65.62, 3), new Vec3(0, 0, -1), 2, 1, c);
        List<String> got = new ArrayList<>();
        ServerScreenManager.onButton(id, (p, b) -> got.add(b));
        host.look(0, 65.62, 3);
        String f = host.frame().toString();
        // The selected swatch region 0.2 x 0.4 becomes 0.4 x 0.4 world units; its accent ring adds
        // 0.008 each side: (0.2 + 0.016) x 2 = 0.432, shown as 0.43, and (0.4 + 0.016) x 1 =
        // 0.416, shown as 0.42.
        assertTrue(f.contains("quad 0.43 x 0.42 #FFFFD166") && f.contains("quad 0.4 x 0.4 #FFFF0000"), f);
        assertTrue(host.click());
        // The test ticks once before it checks that the click reached the onButton handler.
        host.tick(1);
        assertEquals(List.of("red"), got);
    }

    @Test
    void compileEmitsThemedElements() {
        ScreenContent c = ScreenLayout.of(Theme.amongUs(), 0x80102030,
                new TitleBarWidget(region(0, 0, 1, 0.1f), "Title", "close"),
                new TitleBarWidget(region(0, 0.9f, 1, 0.1f), "Foot", null),
                new PanelWidget(region(0.1f, 0.2f, 0.8f, 0.6f)),
                new LabelWidget(region(0.1f, 0.25f, 0.5f, 0.5f), "T", LabelWidget.Kind.TITLE),
                new LabelWidget(region(0.2f, 0.3f, 0, 0), "S", LabelWidget.Kind.SECTION_HEADER),
                new LabelWidget(region(0.3f, 0.35f, 0, 0), "B", LabelWidget.Kind.BODY),
                new LabelWidget(region(0.4f, 0.4f, 0, 0), "C", LabelWidget.Kind.CAPTION),
                new ActionWidget(region(0.1f, 0.5f, 0.2f, 0.1f), "p", "P", ActionWidget.Style.PRIMARY),
                new ActionWidget(region(0.35f, 0.5f, 0.2f, 0.1f), "s", "S", ActionWidget.Style.SECONDARY),
                new ActionWidget(region(0.6f, 0.5f, 0.2f, 0.1f), "d", "D", ActionWidget.Style.DANGER),
                new DividerWidget(region(0.1f, 0.2f, 0.8f, 0.1f)),
                new TextInputWidget(region(0.1f, 0.7f, 0.4f, 0.1f), "f", "v", "ph", "pt", 12),
                new SwatchWidget(region(0.6f, 0.7f, 0.1f, 0.1f), "red", 0xFFFF0000, true),
                new SwatchWidget(region(0.75f, 0.7f, 0.1f, 0.1f), "blue", 0xFF0000FF, false)).compile();
        assertEquals(0x80102030, c.backgroundColor);
        same(List.of(
                // Title bar: panel x 0.85, title 0.4 x titleScale above centre, close button 0.7 x bar
                // height high, 1.2 x that wide, padding from the right; divider.
                rect(0, 0, 1, 0.1, 0xFF111F2F), text(0.015, 0.0364, "Title", 0xFFFFCC55, 0.034, true),
                button(0.901, 0.015, 0.084, 0.07, "close", "X", 0xFFB22222), rect(0, 0.097, 1, 0.003, 0xFF334466),
                rect(0, 0.9, 1, 0.1, 0xFF111F2F), text(0.015, 0.9364, "Foot", 0xFFFFCC55, 0.034, true),
                rect(0, 0.997, 1, 0.003, 0xFF334466),
                rect(0.1, 0.2, 0.8, 0.6, 0xFF152538),
                text(0.1, 0.25, "T", 0xFFFFCC55, 0.034, true), text(0.2, 0.3, "S", 0xFF8A94A6, 0.024, false),
                text(0.3, 0.35, "B", 0xFFFFFFFF, 0.02, false), text(0.4, 0.4, "C", 0xFF8A94A6, 0.016, false),
                button(0.1, 0.5, 0.2, 0.1, "p", "P", 0xFF228B22), button(0.35, 0.5, 0.2, 0.1, "s", "S", 0xFF223366),
                button(0.6, 0.5, 0.2, 0.1, "d", "D", 0xFFB22222),
                rect(0.1, 0.297, 0.8, 0.003, 0xFF334466),
                new TextInputElement(0.1f, 0.7f, 0.4f, 0.1f, "f", "v", "ph", "pt", 12, 0xFF223366, 0xFFFFFFFF),
                // Selected swatch: accent ring 0.008 wider each side, fill, hit target.
                rect(0.592, 0.692, 0.116, 0.116, 0xFFFFCC55), rect(0.6, 0.7, 0.1, 0.1, 0xFFFF0000),
                new ButtonElement(0.6f, 0.7f, 0.1f, 0.1f, "red", "", 0, 0),
                rect(0.75, 0.7, 0.1, 0.1, 0xFF0000FF), new ButtonElement(0.75f, 0.7f, 0.1f, 0.1f, "blue", "", 0, 0)),
                c);
    }

    @Test
    void stepperWorkedExample() {
        // Right edge 0.9, height 0.05, padding 0.015: + at 0.85, value slot 0.785, - at 0.72;
        // "12" at 0.036 a character (headerScale 0.024 x 6 / width 4) centred in the slot.
        ScreenContent.Builder b = ScreenContent.builder();
        // Label y 0.217 = 0.225 centre - 0.4 x 0.02; value y 0.2154 = 0.225 - 0.4 x 0.024. The
        // slot runs from 0.77, the end of -, to 0.85, so "12" starts at 0.81 - 2 x 0.036 / 2 =
        // 0.774.
        Widgets.stepper(b, DARK, new Region(0.5f, 0.2f, 0.4f, 0.05f), "Lives", 12, 4, "dec", "inc");
        same(List.of(text(0.5, 0.217, "Lives", 0xFFFFFFFF, 0.02, false),
                button(0.72, 0.2, 0.05, 0.05, "dec", "-", 0xFF2C374A),
                text(0.774, 0.2154, "12", 0xFFEAEAEA, 0.024, true),
                button(0.85, 0.2, 0.05, 0.05, "inc", "+", 0xFF2C374A)), b.build());
    }

    @Test
    void stackedStepperWorkedExample() {
        // blockTopY 0.2: controls at 0.252, slots 0.08 apart from colX, bottom 0.317, or 0.345 with a hint;
        // the shift moves everything, the hint too.
        assertEquals(0.317f, Widgets.stackedStepper(ScreenContent.builder(), DARK, 0.1f, 0.2f, 0.3f, 4, "Speed", 5,
                null, "d", "i"), 1e-6);
        ScreenContent.Builder shifted = ScreenContent.builder();
        // The 0.05 shift is horizontal only: buttons at 0.15 and 0.31, and the value starts at
        // middle slot 0.23 + 0.0325 - 0.018 = 0.2445 with y 0.252 + 0.0325 - 0.4 x 0.024 = 0.2749.
        // The hint at 0.325 extends the returned bottom to 0.345.
        assertEquals(0.345f, Widgets.stackedStepper(shifted, DARK, 0.1f, 0.2f, 0.3f, 4, "Speed", 5, "hint", "d", "i",
                0.05f), 1e-6);
        same(List.of(text(0.15, 0.2, "Speed", 0xFFFFFFFF, 0.02, false),
                button(0.15, 0.252, 0.065, 0.065, "d", "-", 0xFF2C374A),
                text(0.2445, 0.2749, "5", 0xFFEAEAEA, 0.024, true),
                button(0.31, 0.252, 0.065, 0.065, "i", "+", 0xFF2C374A),
                text(0.15, 0.325, "hint", 0xFF8B95A1, 0.013, false)), shifted.build());
    }

    @Test
    void playerRowMarksHostAndViewer() {
        ScreenContent.Builder b = ScreenContent.builder();
        // With both flags set, the row gets the translucent highlight 0x55FFD166, a "* " prefix
        // and a "  (you)" suffix; with neither, the plain row colour and two spaces. Text y = 0.55
        // - 0.4 x 0.02 = 0.542.
        Widgets.playerRow(b, DARK, new Region(0.1f, 0.5f, 0.8f, 0.1f), "Ann", true, true);
        Widgets.playerRow(b, DARK, new Region(0.1f, 0.6f, 0.8f, 0.1f), "Bob", false, false);
        same(List.of(rect(0.1, 0.5, 0.8, 0.1, 0x55FFD166), text(0.115, 0.542, "* Ann  (you)", 0xFFEAEAEA, 0.02, false),
                rect(0.1, 0.6, 0.8, 0.1, 0xFF222833), text(0.115, 0.642, "  Bob", 0xFFFFFFFF, 0.02, false)), b.build());
    }

    @Test
    void presetsOpaqueCompactIsSmaller() throws IllegalAccessException {
        Theme compact = Theme.editorCompact();
        for (Field f : Theme.class.getFields()) {
            // For each public Theme field, int colours must equal in compact and dark, and ANDing
            // dark with amongUs must leave alpha 0xFF, so both are opaque. Every float must be
            // strictly smaller in compact.
            assertTrue(f.getType() == int.class ? f.getInt(compact) == f.getInt(DARK)
                    && (f.getInt(DARK) & f.getInt(Theme.amongUs())) >>> 24 == 0xFF
                    : f.getFloat(compact) < f.getFloat(DARK), f.getName());
        }
    }

    private static void is(Region r, double... xywh) {
        assertArrayEquals(xywh, new double[] {r.x(), r.y(), r.w(), r.h()}, 1e-6, r.toString());
    }

    @Test
    void regionGeometryAndCodec() {
        Region r = new Region(0.1f, 0.2f, 0.4f, 0.6f);
        is(r.inset(0.05f), 0.15, 0.25, 0.3, 0.5);
        // inset does not clamp: 0.06 from each side of width 0.1 gives width -0.02.
        is(new Region(0, 0, 0.1f, 1).inset(0.06f, 0), 0.06, 0, -0.02, 1);
        is(r.top(0.1f), 0.1, 0.2, 0.4, 0.1);
        // top, bottom, left and right clamp to the region's own size: asking for 0.9 returns the
        // region unchanged.
        is(r.top(0.9f), 0.1, 0.2, 0.4, 0.6);
        is(r.bottom(0.1f), 0.1, 0.7, 0.4, 0.1);
        is(r.bottom(0.9f), 0.1, 0.2, 0.4, 0.6);
        is(r.left(0.9f), 0.1, 0.2, 0.4, 0.6);
        is(r.right(0.1f), 0.4, 0.2, 0.1, 0.6);
        is(r.right(0.9f), 0.1, 0.2, 0.4, 0.6);
        // Centring does not clamp: a 0.6 span in width 0.4 starts at 0.1 + (0.4 - 0.6) / 2 = 0.
        is(r.centerHorizontal(0.6f), 0, 0.2, 0.6, 0.6);
        is(r.centerVertical(0.2f), 0.1, 0.4, 0.4, 0.2);
        is(r.center(0.2f, 0.2f), 0.2, 0.4, 0.2, 0.2);
        is(r.offset(0.1f, -0.1f), 0.2, 0.1, 0.4, 0.6);
        Region above = new Region(0, 0, 1, 0.3f);
        // The result starts below the other region plus the gap, 0.3 + 0.02 = 0.32, and takes the
        // rest, 0.68, or at most the given height 0.5.
        is(Region.FULL.belowOf(above, 0.02f), 0, 0.32, 1, 0.68);
        is(Region.FULL.belowOf(above, 0.02f, 0.5f), 0, 0.32, 1, 0.5);
        // When the other region overruns the bottom, y is 1.22 and the height clamps to 0 rather
        // than going negative.
        is(Region.FULL.belowOf(new Region(0, 0, 1, 1.2f), 0.02f), 0, 1.22, 1, 0);
        Object data = Region.CODEC.encode(r);
        // The codec encodes to a map of float values keyed x, y, w and h, and decodes back to an
        // equal Region.
        assertEquals(Map.of("x", 0.1f, "y", 0.2f, "w", 0.4f, "h", 0.6f), data);
        assertEquals(r, Region.CODEC.decode(data));
    }
}
