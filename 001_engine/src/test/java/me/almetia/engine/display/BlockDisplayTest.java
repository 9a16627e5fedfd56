/*
 * Shows block displays to the shared player Alice and to the whole world, then checks where and
 * how the frame draws them and which payloads each player receives. item finds a drawn item by its
 * exact horizontal position while allowing its height to bob by up to 0.3. angle reads the spin
 * back out of the item's pose matrix. One host is shared, so each test hides what it shows, and
 * the test that stops the host runs last.
 */
package me.almetia.engine.display;

import static org.junit.jupiter.api.Assertions.*;

import me.almetia.engine.display.packet.ShowBlockDisplayPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.*;

import standin.Frame;
import standin.Host;

/** E8: block displays, per player and world-stuck, drawn spinning and bobbing by their spec. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BlockDisplayTest {
    private static final BlockDisplaySpec STILL = BlockDisplaySpec.STILL;
    private static final Host host = Host.launch();
    private static final ServerPlayer alice = host.join("Alice");

    /** The item drawn whose centre is within 0.3 above or below that point (bob), or null. */
    private static Frame.Drawn item(String id, Vec3 at) {
        // x and z must match exactly; y may differ by up to 0.3 to allow for bobbing.
        return host.frame().stream().filter(d -> d.toString().startsWith("item " + id + " #FFFFFFFF")
                && Math.abs(d.at().y - at.y) <= 0.3 && Math.hypot(d.at().x - at.x, d.at().z - at.z) < 1e-4)
                .findFirst().orElse(null);
    }

    private static void still(String id, Vec3 at) {
        Frame.Drawn d = item(id, at);
        // Missing, or off the point in height, fails the check, since a still spec must not bob.
        assertTrue(d != null && d.at().distanceTo(at) < 1e-4, id + " at " + at);
    }

    /** Spin angle in degrees from the pose: scale x rotation about Y. */
    private static double angle(Frame.Drawn d) {
        // For a rotation θ about Y scaled by s, m00 = s cos θ and m02 = −s sin θ, so atan2(−m02,
        // m00) gives θ whatever the scale.
        return Math.toDegrees(Math.atan2(-d.pose().m02(), d.pose().m00()));
    }

    private static long sent(String to, String type) {
        return Host.output().stream().filter(l -> l.startsWith("[payload to " + to + "] zlex-engine:" + type)).count();
    }

    @Test
    void displaysShowItemBlockOrStack() {
        Vec3 a = new Vec3(1, 64, 5), b = new Vec3(2, 64, 5), c = new Vec3(3, 64, 5), d = new Vec3(4, 64, 5);
        Vec3 e = new Vec3(5, 64, 5);
        int ida = WorldBlockDisplay.show(alice, a, Items.STONE, STILL);
        WorldBlockDisplay.showWithId(alice, 9500, b, Blocks.END_GATEWAY, STILL);
        WorldBlockDisplay.showWithId(alice, 9501, c, new ItemStack(Items.DIAMOND), STILL);
        int idd = WorldBlockDisplay.show(alice, d, Blocks.STONE, STILL);
        still("minecraft:stone", a);
        // The END_GATEWAY block is drawn as minecraft:barrier, while a Block with an item form and
        // an ItemStack draw as that item.
        still("minecraft:barrier", b);
        still("minecraft:diamond", c);
        still("minecraft:stone", d);
        // An id the client's registry does not know is drawn as a barrier too.
        ServerPlayNetworking.send(alice, new ShowBlockDisplayPayload(9502, Level.OVERWORLD.toString(), e,
                Identifier.parse("zlex:no_such_item"), STILL));
        still("minecraft:barrier", e);
        for (int id : new int[] {ida, 9500, 9501, idd, 9502}) WorldBlockDisplay.hide(alice, id);
        // After all five ids are hidden, no item is drawn at all.
        assertTrue(host.frame().stream().noneMatch(x -> x.kind().equals("item")));
    }

    @Test
    void spinBobAndScaleFollowTheSpecAndOnlyAChangedRepeatRestartsTheClock() throws InterruptedException {
        Vec3 p = new Vec3(0, 64, 10), q = new Vec3(2, 64, 10);
        // As the asserts read them, the spec values are 45 degrees of spin per second, a bob
        // height of 0.25, a bob period of 1.5 seconds and a scale of 1.5.
        BlockDisplaySpec spec = new BlockDisplaySpec(45f, 0.25f, 1.5f, 1.5f);
        WorldBlockDisplay.showWithId(alice, 9700, p, Items.STONE, spec);
        // A zero period means no bob at all.
        WorldBlockDisplay.showWithId(alice, 9701, q, Items.DIAMOND, new BlockDisplaySpec(0f, 0.25f, 0f, 1f));
        // After about 0.6 s, the angle is about 27° and the bob is about 0.25 · sin(2π · 0.6 /
        // 1.5) ≈ 0.147 above p.
        Thread.sleep(600);
        Frame.Drawn d = item("minecraft:stone", p);
        double first = angle(d), t = first / 45;
        assertTrue(t > 0.59, "t " + t);
        assertEquals(1.5, d.pose().getColumn(0, new Vector3f()).length(), 1e-4);
        assertEquals(0.25 * Math.sin(2 * Math.PI * t / 1.5), d.at().y - p.y, 1e-3);
        still("minecraft:diamond", q);
        // Repeating the same spec keeps the clock running, so the angle does not drop back.
        WorldBlockDisplay.showWithId(alice, 9700, p, Items.STONE, spec);
        assertTrue(angle(item("minecraft:stone", p)) >= first);
        // A period of 2 instead of 1.5 changes the spec, so the clock restarts and the angle falls
        // below a third of its earlier value.
        WorldBlockDisplay.showWithId(alice, 9700, p, Items.STONE, new BlockDisplaySpec(45f, 0.25f, 2f, 1.5f));
        assertTrue(angle(item("minecraft:stone", p)) < first / 3);
        WorldBlockDisplay.hide(alice, 9700);
        WorldBlockDisplay.hide(alice, 9701);
    }

    @Test
    void worldDisplaysReachEveryoneUntilHidden() {
        Vec3 p = new Vec3(0, 64, 14);
        host.join("Bob");
        Host.clearOutput();
        int w1 = WorldBlockDisplay.nextWorldId();
        WorldBlockDisplay.worldShow(host.server(), Level.OVERWORLD, w1, p, Items.DIAMOND, STILL);
        WorldBlockDisplay.worldShow(host.server(), Level.NETHER, WorldBlockDisplay.nextWorldId(), p, Blocks.STONE, STILL);
        still("minecraft:diamond", p);
        // The Nether display is not drawn here.
        assertNull(item("minecraft:stone", p));
        // Bob is sent both displays, the Nether one included.
        assertEquals(2, sent("Bob", "show_block_display"));
        host.join("Carol");
        // Carol is sent the same two when she joins.
        assertEquals(2, sent("Carol", "show_block_display"));
        WorldBlockDisplay.worldHide(host.server(), w1);
        // Hiding twice sends only one hide payload to each player.
        WorldBlockDisplay.worldHide(host.server(), w1);
        assertNull(item("minecraft:diamond", p));
        assertEquals(1, sent("Bob", "hide_block_display"));
        assertEquals(1, sent("Carol", "hide_block_display"));
    }

    @Test
    void perPlayerIdsStayClearOfWorldDisplays() {
        Vec3 p = new Vec3(0, 64, 18);
        int w = WorldBlockDisplay.nextWorldId();
        WorldBlockDisplay.worldShow(host.server(), Level.OVERWORLD, w, p, Items.DIAMOND, STILL);
        // 2000 per-player shows and hides must leave the world display drawn, so per-player ids
        // never reach the world id.
        for (int i = 0; i < 2000; i++) WorldBlockDisplay.hide(alice, WorldBlockDisplay.show(alice, p.add(1, 0, 0), Items.STONE, STILL));
        still("minecraft:diamond", p);
        WorldBlockDisplay.worldHide(host.server(), w);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void worldDisplaysForgottenAtStop() {
        // Ordered last because it stops the shared host; after the stop, a fresh joiner is sent no
        // world display.
        WorldBlockDisplay.worldShow(host.server(), Level.OVERWORLD, WorldBlockDisplay.nextWorldId(),
                new Vec3(0, 64, 16), Items.STONE, STILL);
        host.stop();
        Host.clearOutput();
        host.join("Dave");
        assertEquals(0, sent("Dave", "show_block_display"));
    }
}
