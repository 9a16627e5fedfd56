/*
 * Tests label drawing end to end: calls into ServerLabelManager or label payloads sent straight to
 * the client produce drawn elements, and the tests read them back through host.frame() and match
 * quads and text by kind, colour and position. Every test shares one launched Host and the player
 * Alice, who is reassigned when she rejoins. at() finds one drawn element and quad() checks its
 * world size from its vertices. worldLabelsForgottenAtStop has order Integer.MAX_VALUE, which
 * sorts it after every test without @Order, because it stops the server the others use.
 */
package me.almetia.engine.label;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.almetia.engine.label.packet.*;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.*;

import standin.Frame;
import standin.Host;

/** E6 labels built as screens by ServerLabelManager, E7 billboard labels drawn by ClientLabelManager. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LabelTest {
    /**
     * Facing direction passed to every show call; with it, the border and text expectations below
     * put later layers at more negative z.
     */
    private static final Vec3 N = new Vec3(0, 0, -1);
    private static final Host host = Host.launch();
    /**
     * Not final because worldLabelsReplayWithTheirScale replaces it with the player returned by
     * rejoining.
     */
    private static ServerPlayer alice = host.join("Alice");

    /**
     * Returns the first drawn element of that kind and exact colour within 1e-5 of the point; the
     * failure message lists the whole frame.
     */
    private static Frame.Drawn at(List<Frame.Drawn> f, String kind, int color, Vec3 at) {
        return f.stream().filter(d -> d.kind().equals(kind) && d.color() == color && d.at().distanceTo(at) < 1e-5)
                .findFirst().orElseThrow(() -> new AssertionError(kind + " at " + at + ": " + f));
    }

    /** The quad of that color centred there, of that world size. */
    private static void quad(List<Frame.Drawn> f, int color, Vec3 at, double w, double h) {
        List<Vec3> v = at(f, "quad", color, at).vertices();
        // Width is the distance from vertex 0 to 1 and height from 1 to 2, so this relies on
        // vertices listed in order around the quad.
        assertArrayEquals(new double[] {w, h}, new double[] {v.get(0).distanceTo(v.get(1)), v.get(1).distanceTo(v.get(2))},
                1e-5);
    }

    @Test
    void labelPlateBorderAndLines() {
        Vec3 p = new Vec3(0, 65.62, 3);
        int id = ServerLabelManager.show(alice, p, N, "Title", "Sub", false, true);
        List<Frame.Drawn> f = host.frame();
        // Plate height as heightFor's worked example: 0.16 + 0.252 + 0.055 + 0.162 = 0.629.
        double h = 0.629;
        quad(f, 0xD00A1520, p, 2.7, h);
        // Border bars 0.045 thick; the side bars fill the height between them; each later rect nearer.
        quad(f, 0xCCAA33FF, p.add(0, h / 2 - 0.0225, -0.005), 2.7, 0.045);
        quad(f, 0xCCAA33FF, p.add(0, -h / 2 + 0.0225, -0.0051), 2.7, 0.045);
        // The side bars are centred at x 1.35 - 0.0225 = 1.3275, and their height 0.629 - 0.09 =
        // 0.539 leaves room for both horizontal bars.
        quad(f, 0xCCAA33FF, p.add(1.35 - 0.0225, 0, -0.0052), 0.045, h - 0.09);
        quad(f, 0xCCAA33FF, p.add(-1.35 + 0.0225, 0, -0.0053), 0.045, h - 0.09);
        // Lines centred; the title's top 0.08 below the plate top, the subtitle's after 0.252 + 0.055.
        at(f, "text", 0xFFFFFFFF, p.add(5 * 6 * 0.028 / 2, h / 2 - 0.08, -0.02));
        // Subtitle start 3 x 6 x 0.018 / 2 = 0.054 to +x; its top is 0.387 = 0.08 + 0.252 + 0.055
        // below the plate top.
        at(f, "text", 0xFFCCCCCC, p.add(3 * 6 * 0.018 / 2, h / 2 - 0.387, -0.02));
        ServerLabelManager.hide(alice, id);
        // The plate's colour is unique in this frame, so its absence shows hide removed the label.
        assertFalse(host.frame().stream().anyMatch(d -> d.color() == 0xD00A1520));
    }

    @Test
    void worldLabelsReplayWithTheirScale() {
        var server = host.server();
        // Transparent plates 2.7 wide: one title line, 0.16 + 9 x scale; one text line gets the minimum.
        Vec3 a = new Vec3(0, 70, 3), b = new Vec3(3, 70, 3), c = new Vec3(6, 70, 3);
        int ida = ServerLabelManager.nextWorldId();
        ServerLabelManager.worldShowLabel(server, null, ida, Level.OVERWORLD, a, N, "Old", " ", true, false);
        ServerLabelManager.setTitleScale(0.05f);
        int idb = ServerLabelManager.nextWorldId();
        ServerLabelManager.worldShowLabel(server, null, idb, Level.OVERWORLD, b, N, "New", null, true, false);
        ServerLabelManager.setTitleScale(0.028f);
        ServerLabelManager.worldShowLabel(server, Level.OVERWORLD, ServerLabelManager.nextWorldId(), c, N,
                WorldLabel.builder().width(1).text("x").build());
        List<Frame.Drawn> f = host.frame();
        quad(f, 0, b, 2.7, 0.61);
        // A builder label of width 1 with one text line gets the minimum height 0.35.
        quad(f, 0, c, 1, 0.35);

        // Alice's client drops one; the server replays it when she joins again, with its own scale.
        ServerLabelManager.hide(alice, ida);
        host.leave("Alice");
        alice = host.join("Alice");
        // Replayed with its own stored scale 0.028, not the scale current at rejoin: 0.16 + 9 x
        // 0.028 = 0.412.
        quad(host.frame(), 0, a, 2.7, 0.412);

        ServerLabelManager.worldHide(server, idb);
        // worldHide removes the label for every viewer, so nothing may be drawn within 1e-4 of b.
        assertFalse(host.frame().stream().anyMatch(d -> d.at().distanceTo(b) < 1e-4));
    }

    @Test
    void perPlayerIdsStayClearOfWorldLabels() {
        Vec3 p = new Vec3(9, 70, 3);
        int id = ServerLabelManager.nextWorldId();
        ServerLabelManager.worldShowLabel(host.server(), Level.OVERWORLD, id, p, N, WorldLabel.builder().width(1).text("w").build());
        // 2000 per-player show and hide cycles allocate many ids; the world label must still be
        // drawn afterwards, so none of those ids replaced it.
        for (int i = 0; i < 2000; i++) ServerLabelManager.hide(alice, ServerLabelManager.show(alice, p.add(3, 0, 0), N, "t", null, true, false));
        quad(host.frame(), 0, p, 1, 0.35);
        ServerLabelManager.worldHide(host.server(), id);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void worldLabelsForgottenAtStop() {
        ServerLabelManager.worldShowLabel(host.server(), Level.OVERWORLD, ServerLabelManager.nextWorldId(), new Vec3(0, 70, 12), N,
                WorldLabel.builder().text("s").build());
        // Stopping the server must drop its world labels: after the restart and the join, no
        // show_screen payload reaches the new player. Clearing output first confines the check to
        // this join.
        host.stop();
        Host.clearOutput();
        host.join("Dave");
        assertTrue(Host.output().stream().noneMatch(l -> l.startsWith("[payload to Dave] zlex-engine:show_screen")));
    }

    @Test
    void billboardLinesInTheirDimension() {
        Vec3 p = new Vec3(3, 65.62, 4);
        host.look(p.x, p.y, p.z);
        ServerPlayNetworking.send(alice, new ShowLabelPayload(new LabelDef(7, Level.OVERWORLD.toString(), p),
                WorldLabel.builder().line("AB", 0xFF112233, 0.02f, false).line("CDE", 0xFF445566, 0.02f, true).build()));
        ServerPlayNetworking.send(alice, new ShowLabelPayload(new LabelDef(8, Level.NETHER.toString(), p),
                WorldLabel.builder().line("NETHER", 0xFF778899).build()));
        List<Frame.Drawn> f = host.frame();
        // Worked example: two lines at scale 0.02 start 0.18 + 0.026 + 0.18 and 0.18 above the position.
        line(f, 0xFF112233, p, 0.386, 2 * 6 * 0.02);
        line(f, 0xFF445566, p, 0.18, 3 * 6 * 0.02);
        assertFalse(f.stream().anyMatch(d -> d.color() == 0xFF778899));

        ServerPlayNetworking.send(alice, new HideLabelPayload(7));
        // Hiding id 7 removes both of its lines.
        assertTrue(host.frame().stream().noneMatch(d -> d.color() == 0xFF112233 || d.color() == 0xFF445566));
    }

    /** Looking along (0.6, 0, 0.8), a line starts half its width to the viewer's left, 0.02 nearer. */
    private static void line(List<Frame.Drawn> f, int color, Vec3 p, double height, double width) {
        // Offset from the label position of the first element drawn in that colour.
        Vec3 d = f.stream().filter(x -> x.color() == color).findFirst().orElseThrow().at().subtract(p);
        assertEquals(height, d.y, 1e-4);
        assertEquals(-0.02, d.x * 0.6 + d.z * 0.8, 1e-4);
        // Component along the horizontal perpendicular (0.8, 0, -0.6) must equal half the line
        // width.
        assertEquals(width / 2, d.x * 0.8 - d.z * 0.6, 1e-4);
    }
}
