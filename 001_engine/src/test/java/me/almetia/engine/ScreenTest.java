/*
 * Drives the screen engine end to end through a Host with one shared player, Alice. It checks what
 * each frame draws, which sounds and payloads the output log records, and when server handlers
 * run. Most screens are placed by show at C facing N, and p maps a screen UV plus a depth to the
 * world point the renderer should use, so frame positions can be compared exactly. The host, Alice
 * and the log are shared by every test, so each test hides what it shows, and the test that stops
 * the host is ordered last.
 */
package me.almetia.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import me.almetia.engine.screen.*;
import me.almetia.engine.screen.placement.Placements;
import me.almetia.engine.screen.placement.ScreenPlacement;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.*;

import standin.Frame;
import standin.Host;

/** E2 per-player screens, E3 world screens, E4 button clicks, E5 text fields, E10 ids and placement. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreenTest {
    // A 2 x 1 screen 3 blocks ahead of Alice's eye, facing her: u grows to her right (-X).
    private static final Vec3 C = new Vec3(0, 65.62, 3), N = new Vec3(0, 0, -1);
    /**
     * Logged once each time a screen id opens; a content or size change on an id that is already
     * open must not log it again.
     */
    private static final String OPEN = "[sound] minecraft:ui.toast.in pitch 1.2 volume 0.8";
    /**
     * Launched once for the whole class, so every test runs on the same server and client and must
     * tidy up after itself.
     */
    private static final Host host = Host.launch();
    private static final ServerPlayer alice = host.join("Alice");
    /**
     * Collects handler results; JUnit builds a fresh instance per test by default, so the list
     * starts empty in each test.
     */
    private final List<String> got = new ArrayList<>();

    /** World point of screen UV (u, v), z in front of it. */
    private static Vec3 p(double u, double v, double z) {
        // The screen is 2 wide and 1 high: u from 0 to 1 runs from x = 1 to x = −1, and v from 0
        // to 1 runs down from the top edge at C.y + 0.5. For example, p(0.2, 0.2, 0.005) is (0.6,
        // 65.92, 2.995).
        return new Vec3(-(u - 0.5) * 2, C.y + 0.5 - v, C.z - z);
    }

    private static Frame.Drawn at(List<Frame.Drawn> f, String start, Vec3 at) {
        // Takes the first drawn item whose text starts with start, so when two match, the earlier
        // one in the frame is checked; no match throws.
        Frame.Drawn d = f.stream().filter(x -> x.toString().startsWith(start)).findFirst().orElseThrow();
        assertTrue(d.at().distanceTo(at) < 1e-5, d + ", expected " + at);
        return d;
    }

    private static boolean drawn(String start) {
        // Draws a fresh frame on each call, so it sees every show and hide made since the last
        // check.
        return host.frame().stream().anyMatch(d -> d.toString().startsWith(start));
    }

    private static long count(String start) {
        // Counts log lines since the last Host.clearOutput, so a test clears the log just before
        // the step it counts.
        return Host.output().stream().filter(l -> l.startsWith(start)).count();
    }

    private static int show(ScreenContent.Builder b) {
        // Every screen shown this way is 2 x 1 at C facing N, the geometry that p assumes.
        return ServerScreenManager.show(alice, C, N, 2, 1, b.build());
    }

    private static void look(double u, double v) {
        // Aims Alice at the screen-surface point for (u, v), the point that host.click then tests
        // against.
        Vec3 t = p(u, v, 0);
        host.look(t.x, t.y, t.z);
    }

    @Test
    void screenDrawsEachElementInPlaceAndSounds() {
        Host.clearOutput();
        // Looking near the top edge keeps the gaze off the button and the fields, so hover
        // brightening does not change the colours expected below.
        look(0.5, 0.05);
        int id = show(ScreenContent.builder().background(0xFF010203)
                .rect(0.1f, 0.1f, 0.2f, 0.2f, 0xFF112233)
                .rect(0.1f, 0.1f, 0.2f, 0.2f, 0xFF445566)
                .text(0.25f, 0.5f, "HI", 0xFFEEDDCC)
                .textCentered(0.5f, 0.3f, "MID", 0xFF00FF00, 0.02f, true)
                .image(0.6f, 0.1f, 0.2f, 0.4f, "zlex:tex.png")
                .button(0.1f, 0.6f, 0.3f, 0.2f, "ok", "OK")
                .add(new TextInputElement(0.6f, 0.6f, 0.3f, 0.2f, "f", "", "name?", "T", 8, 0xFF101010, -1))
                .add(new TextInputElement(0.6f, 0.85f, 0.3f, 0.1f, "g", "val", "ph", "T", 8, 0xFF101010, 0xFF0000FF)));
        List<Frame.Drawn> f = host.frame();
        at(f, "quad 2 x 1 #FF010203", C);
        // Each later rect 0.0001 nearer; images at 0.01, button and field backgrounds 0.012, text 0.02.
        at(f, "quad 0.4 x 0.2 #FF112233", p(0.2, 0.2, 0.005));
        at(f, "quad 0.4 x 0.2 #FF445566", p(0.2, 0.2, 0.0051));
        at(f, "text \"HI\" #FFEEDDCC", p(0.25, 0.5, 0.02));
        // Centred text moves its anchor left by half its width. Three glyphs at 6 px and scale
        // 0.02 are 0.36 wide; half of that is 0.18, which is 0.09 in u over the width of 2, giving
        // u = 0.41.
        at(f, "text \"MID\" #FF00FF00", p(0.5 - 3 * 6 * 0.02 / 2 / 2, 0.3, 0.02));
        at(f, "image zlex:tex.png 0.4 x 0.4", p(0.7, 0.3, 0.01));
        // A builder button with no colours given is drawn with this background.
        at(f, "quad 0.6 x 0.2 #FF223366", p(0.25, 0.7, 0.012));
        // Label centred in the button: 12 px x 0.018 over width 2, (9 - 1.5) x 0.018 over height 1.
        at(f, "text \"OK\" #FFFFFFFF", p(0.25 - 0.054, 0.7 - 0.0675, 0.02));
        at(f, "quad 0.6 x 0.2 #FF101010", p(0.75, 0.7, 0.012));
        // An empty value shows the placeholder in grey, inset 0.014 in u from the field's left
        // edge at 0.6, with the same vertical offset as the button label.
        at(f, "text \"name?\" #FF888888", p(0.614, 0.7 - 0.0675, 0.02));
        // A field that has a value draws that value, in the colour given as its last argument,
        // instead of the placeholder.
        at(f, "text \"val\" #FF0000FF", p(0.614, 0.9 - 0.0675, 0.02));
        assertEquals(1, count(OPEN));

        ServerScreenManager.hide(alice, id);
        // After hide, the background is gone from the next frame and the close sound is logged
        // once.
        assertFalse(drawn("quad 2 x 1 #FF010203"));
        assertEquals(1, count("[sound] minecraft:ui.toast.out pitch 1.0 volume 0.8"));
    }

    private static ClientScreen at(Vec3 c) {
        // Finds the client-side screen object by its exact centre, so tests can tell whether it
        // was reused or rebuilt.
        return ClientScreenManager.all().stream().filter(s -> s.center.equals(c)).findFirst().orElseThrow();
    }

    @Test
    void sameGeometrySwapsContentInPlace() {
        Host.clearOutput();
        Vec3 c = new Vec3(5, 70, 5);
        // The ScreenPlacement form here and the centre-and-normal form below address the same
        // screen id.
        ServerScreenManager.showWithId(alice, 500, new ScreenPlacement(c, N), 2, 1, text("A"));
        ClientScreen first = at(c);
        ServerScreenManager.showWithId(alice, 500, c, N, 2, 1, text("B"));
        // With the same id, centre, normal and size, the client keeps the same object and only
        // swaps its content.
        assertSame(first, at(c));
        assertTrue(drawn("text \"B\""));
        assertFalse(drawn("text \"A\""));
        ServerScreenManager.showWithId(alice, 500, c, N, 2, 1.5f, text(""));
        // Changing the height from 1 to 1.5 rebuilds the object, yet the id stays open, so no
        // second open sound is logged.
        assertNotSame(first, at(c));
        assertEquals(1, count(OPEN));
        ServerScreenManager.showWithId(alice, 501, c.add(3, 0, 0), N, 2, 1, text(""));
        // Only a new id, 501, logs another open.
        assertEquals(2, count(OPEN));
        // The second hide of 501 does nothing, so there are two close sounds, one for each id that
        // was open.
        for (int id : new int[] {500, 501, 501}) ServerScreenManager.hide(alice, id);
        assertEquals(2, count("[sound] minecraft:ui.toast.out"));
    }

    private static ScreenContent text(String text) {
        // Content holding a single text element at the top-left corner, so screens can be told
        // apart by what they draw.
        return ScreenContent.builder().text(0, 0, text, -1).build();
    }

    private static int worldShow(ResourceKey<Level> dim, double x, String text) {
        // World screens take their ids from nextWorldId, not from show.
        int id = ServerScreenManager.nextWorldId();
        ServerScreenManager.worldShow(host.server(), dim, id, new Vec3(x, 80, 3), N, 2, 1, text(text));
        return id;
    }

    @Test
    void worldScreensReachEveryoneUntilHidden() {
        host.join("Bob");
        Host.clearOutput();
        int a = worldShow(Level.OVERWORLD, 0, "WA");
        worldShow(Level.OVERWORLD, 3, "WB");
        worldShow(Level.NETHER, 0, "WN");
        assertTrue(drawn("text \"WA\""));
        assertTrue(drawn("text \"WB\""));
        // The Nether screen is not drawn here, yet Bob is still sent all three, the Nether one
        // included.
        assertFalse(drawn("text \"WN\""));
        assertEquals(3, count("[payload to Bob] zlex-engine:show_screen"));
        host.join("Carol");
        // A player who joins later is sent the same three screens on joining.
        assertEquals(3, count("[payload to Carol] zlex-engine:show_screen"));

        ServerScreenManager.worldHide(host.server(), a);
        // Hiding an id twice still sends only one hide payload to each player.
        ServerScreenManager.worldHide(host.server(), a);
        assertFalse(drawn("text \"WA\""));
        assertTrue(drawn("text \"WB\""));
        assertEquals(1, count("[payload to Bob] zlex-engine:hide_screen"));
        assertEquals(1, count("[payload to Carol] zlex-engine:hide_screen"));
    }

    @Test
    void perPlayerIdsStayClearOfWorldScreens() {
        int w = worldShow(Level.OVERWORLD, 9, "WK");
        // WK must still be drawn after 2000 per-player shows and hides, so per-player ids never
        // reach the world screen's id.
        for (int i = 0; i < 2000; i++) ServerScreenManager.hide(alice, show(ScreenContent.builder()));
        assertTrue(drawn("text \"WK\""));
        ServerScreenManager.worldHide(host.server(), w);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void worldScreensForgottenAtStop() {
        // Ordered last because it stops the shared host; after the stop, a fresh joiner is sent no
        // world screen.
        worldShow(Level.OVERWORLD, 6, "WS");
        host.stop();
        Host.clearOutput();
        host.join("Dave");
        assertEquals(0, count("[payload to Dave] zlex-engine:show_screen"));
    }

    @Test
    void buttonClickRunsHandlerNextTick() {
        int id = show(ScreenContent.builder().button(0.1f, 0.6f, 0.3f, 0.2f, "ok", "OK")
                .button(0.6f, 0.6f, 0.3f, 0.2f, "no", "NO"));
        ServerScreenManager.onButton(id, (p, b) -> got.add(p.getScoreboardName() + " " + b));
        // (0.75, 0.7) lies inside the second button (u 0.6–0.9, v 0.6–0.8), so the click belongs
        // to "no".
        look(0.75, 0.7);
        Host.clearOutput();
        assertTrue(host.click());
        // click reports a hit at once, but the handler has not run until a tick passes.
        assertEquals(List.of(), got);
        host.tick(1);
        assertEquals(List.of("Alice no"), got);
        assertEquals(1, count("[sound] minecraft:ui.button.click pitch 1.0 volume 0.25"));
        ServerScreenManager.hide(alice, id);
    }

    @Test
    void hoveredButtonOrFieldIsBrightened() {
        int id = show(ScreenContent.builder()
                .add(new ButtonElement(0.1f, 0.6f, 0.3f, 0.2f, "b", "B", 0x80C81E64, -1))
                .add(new TextInputElement(0.6f, 0.6f, 0.3f, 0.2f, "f", "", "", "", 8, 0xFF203040, -1)));
        // Each channel x 1.4, truncated and clamped at 255; alpha kept.
        look(0.25, 0.7);
        // Hovering the button scales each channel: C8 (200) gives 280, clamped to FF; 1E (30)
        // gives 42 = 2A; 64 (100) gives 140 = 8C. The field keeps its own colour.
        assertTrue(drawn("quad 0.6 x 0.2 #80FF2A8C"));
        assertTrue(drawn("quad 0.6 x 0.2 #FF203040"));
        look(0.75, 0.7);
        assertTrue(drawn("quad 0.6 x 0.2 #80C81E64"));
        // Hovering the field instead turns 32, 48 and 64 into 44.8, 67.2 and 89.6, truncated to
        // 2C, 43 and 59, while the button returns to its own colour.
        assertTrue(drawn("quad 0.6 x 0.2 #FF2C4359"));
        ServerScreenManager.hide(alice, id);
    }

    @Test
    void missedClicksSendNothing() {
        int id = show(ScreenContent.builder().button(0.1f, 0.6f, 0.3f, 0.2f, "ok", "OK"));
        ServerScreenManager.onButton(id, (p, b) -> got.add(b));
        // A click on the screen but off every button still counts as a hit.
        look(0.6, 0.3);
        assertTrue(host.click());
        // v = −1 lies above the screen, so the click misses it.
        look(0.5, -1);
        assertFalse(host.click());
        ServerScreenManager.hide(alice, id);
        // A screen with only a rect has nothing to click, so click reports false even at dead
        // centre.
        int plain = show(ScreenContent.builder().rect(0, 0, 1, 1, -1));
        look(0.5, 0.5);
        assertFalse(host.click());
        ServerScreenManager.hide(alice, plain);
        // This screen sits 17 blocks ahead of the eye; aiming at its button neither hits nor runs
        // the handler after a tick.
        int far = ServerScreenManager.show(alice, new Vec3(0, 65.62, 17), N, 2, 1,
                ScreenContent.builder().button(0, 0, 1, 1, "far", "FAR").build());
        ServerScreenManager.onButton(far, (p, b) -> got.add(b));
        host.look(0, 65.62, 17);
        assertFalse(host.click());
        host.tick(1);
        assertEquals(List.of(), got);
        ServerScreenManager.hide(alice, far);
    }

    @Test
    void textFieldPopupEnterSendsValue() {
        int id = show(ScreenContent.builder()
                .add(new TextInputElement(0.1f, 0.1f, 0.8f, 0.3f, "nick", "Bo", "name?", "Nick", 4, 0xFF101010, -1)));
        ServerScreenManager.onTextInput(id, (p, f, v) -> got.add(p.getScoreboardName() + " " + f + " " + v));
        look(0.5, 0.25);
        Host.clearOutput();
        assertTrue(host.click());
        assertEquals(1, count("[screen] opened \"Nick\""));
        assertEquals(1, count("[screen] field [Bo]"));
        // Typing bby after Bo gives Bobby, which the max length of 4 cuts to Bobb.
        host.type("bby");
        host.key(257);
        assertEquals(1, count("[screen] closed \"Nick\""));
        assertEquals(List.of(), got);
        host.tick(1);
        assertEquals(List.of("Alice nick Bobb"), got);
        ServerScreenManager.hide(alice, id);
    }

    @Test
    void escapeAndCancelSendNothing() {
        int id = show(ScreenContent.builder()
                .add(new TextInputElement(0.1f, 0.1f, 0.8f, 0.3f, "f", "", "hint", "", 0, 0xFF101010, -1)));
        ServerScreenManager.onTextInput(id, (p, f, v) -> got.add(v));
        look(0.5, 0.25);
        Host.clearOutput();
        host.click();
        assertEquals(1, count("[screen] opened \"Enter value\""));
        assertEquals(1, count("[screen] field [hint]"));
        host.type("typed");
        // Key 256 and then the Cancel button each close the popup without sending, which gives two
        // closes and no value.
        host.key(256);
        host.click();
        host.type("typed");
        host.press("Cancel");
        host.tick(1);
        assertEquals(List.of(), got);
        assertEquals(2, count("[screen] closed"));
        host.click();
        // With max length 0, OK still sends the value, cut to 256 characters.
        host.type("x".repeat(300));
        host.press("OK");
        host.tick(1);
        assertEquals(List.of("x".repeat(256)), got);
        ServerScreenManager.hide(alice, id);
    }

    @Test
    void placedInFrontLevelWithEyeFacingHer() {
        // Looking down toward (0.6, -, 0.8): the pitch is dropped, the distance is horizontal.
        Vec3 eye = alice.getEyePosition();
        // From the eye, the target lies 3 along x and 4 along z, a horizontal unit direction of
        // (0.6, 0.8). At distance 2, the centre is eye + (1.2, 0, 1.6).
        host.look(3, eye.y - 4, 4);
        ServerScreenManager.showWithId(alice, ScreenId.of("game", "panel"), Placements.inFrontOf(alice, 2), 1, 1,
                ScreenContent.builder().background(0xFF0000FF).build());
        List<Vec3> v = at(host.frame(), "quad 1 x 1 #FF0000FF", eye.add(1.2, 0, 1.6)).vertices();
        // The cross product of two consecutive edges of the drawn quad is its front normal, which
        // must point back at her.
        Vec3 front = v.get(1).subtract(v.get(0)).cross(v.get(2).subtract(v.get(1))).normalize();
        assertTrue(front.distanceTo(new Vec3(-0.6, 0, -0.8)) < 1e-4, front.toString());
    }

    @Test
    void straightUpFallsBackToPlusZAndIds() {
        // Yaw 90 with pitch −90 looks straight up and leaves no horizontal direction.
        alice.setYRot(90);
        alice.setXRot(-90);
        ScreenPlacement up = Placements.inFrontOf(alice, 2);
        assertTrue(up.center().distanceTo(alice.getEyePosition().add(0, 0, 2)) + up.normal().distanceTo(N) < 1e-6);
        int vote = ScreenId.of("g", "vote");
        // Ids follow the (game, name) pair: another name in game g adds 16, another game adds 32,
        // and the same pair gives the same id again.
        assertEquals(vote + 16, ScreenId.of("g", "meet"));
        assertEquals(vote + 32, ScreenId.of("h", "vote"));
        assertEquals(vote, ScreenId.of("g", "vote"));
    }
}
