/*
 * Runs full rounds on a launched server to check the emergency meeting from bell to verdict.
 * Ringing the bell kept in slot 1 starts a MEETING, which seats, heals and empties every player
 * while a countdown runs. VOTING then takes ballots under fixed rules, and RESOLUTION reveals the
 * tally one vote at a time before an ejection and a return to play. Most tests start a round
 * through the start helper, act through the shared host's use, look, click and tick calls, and
 * read chat lines, the drawn frame and SaboGame.current().
 */
package me.almetia.sabocraft;

import static me.almetia.sabocraft.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.almetia.sabocraft.game.SaboFinalRoom;
import me.almetia.sabocraft.game.SaboGame;
import me.almetia.sabocraft.game.SaboGame.Phase;
import me.almetia.sabocraft.game.SaboGame.Role;
import me.almetia.sabocraft.game.SaboVoting;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Frame;
import standin.Host;

/** S4 the bell, S5 the meeting, S6 voting, S7 resolution. */
class SabocraftMeetingTest {
    /**
     * The order matters: aMeetingSeatsEveryoneHealsAndShowsTheDiscussion expects THREE.get(i) on
     * seat i.
     */
    private static final List<String> THREE = List.of("Alice", "Bob", "Carol");
    private static final Host host = Host.launch();

    @BeforeEach
    void reset() {
        noRound();
        // 600 ticks is the whole combat lockout measured in theBellIsRefusedInCombatAndToTheDead:
        // 30 s at 20 ticks a second.
        host.tick(600); // no one is still in combat from an earlier test
    }

    @Test
    void theBellCallsAMeetingAndIsUsedUp() {
        start(THREE);
        // The stack is fetched before ringing, so the test sees that this very stack is used up,
        // not just that the slot ends empty.
        ItemStack bell = host.player("Bob").getInventory().getItem(1);
        // Slot 1 holds the bell dealt at the start, and the tutorial book sits in slot 0.
        assertEquals(InteractionResult.SUCCESS, host.use("Bob", 1));
        assertTrue(bell.isEmpty());
        assertEquals(Phase.MEETING, SaboGame.current().phase);
        for (String n : THREE) {
            saw("[chat to " + n + "] Emergency meeting called by Bob!");
            saw("[chat to " + n + "] Emergency meeting — discuss!");
        }
    }

    @Test
    void theBellOnABlockCallsAMeetingToo() {
        start(THREE);
        ServerPlayer bob = host.player("Bob");
        BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 64, 0.5), Direction.UP, new BlockPos(0, 63, 0), false);
        // With the book in slot 0 selected, the block click answers PASS and no meeting starts.
        bob.getInventory().setSelectedSlot(0);
        assertEquals(InteractionResult.PASS, UseBlockCallback.EVENT.invoker().interact(bob, bob.level(), InteractionHand.MAIN_HAND, hit));
        bob.getInventory().setSelectedSlot(1);
        // With the bell in hand, the same click rings it, so the bell works whether aimed at air
        // or at a block.
        assertEquals(InteractionResult.SUCCESS, UseBlockCallback.EVENT.invoker().interact(bob, bob.level(), InteractionHand.MAIN_HAND, hit));
        saw("[chat to Alice] Emergency meeting called by Bob!");
        assertEquals(Phase.MEETING, SaboGame.current().phase);
    }

    @Test
    void theBellIsRefusedInCombatAndToTheDead() {
        start(THREE);
        // Three players give one impostor and two crewmates, so these are two different players
        // whatever the random deal gave.
        String hurt = names(Role.CREWMATE).get(0), dead = names(Role.CREWMATE).get(1);
        host.hurt(hurt);
        assertEquals(InteractionResult.SUCCESS, host.use(hurt, 1));
        // 599 ticks after the hit leave 1 tick of the 600-tick lockout. The wait is shown rounded
        // up: 30s right after the hit, 1s now. A refused ring still answers SUCCESS and keeps the
        // bell.
        host.tick(599);
        host.use(hurt, 1);
        assertEquals(List.of("You can't call a meeting in combat — wait 30s.",
                "You can't call a meeting in combat — wait 1s."), seen("chat", hurt));
        host.kill(dead);
        assertEquals(InteractionResult.SUCCESS, host.use(dead, 1));
        saw("[chat to " + dead + "] Dead players can't call meetings.");
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
        assertEquals(1, host.player(hurt).getInventory().getItem(1).getCount());
        assertEquals(1, host.player(dead).getInventory().getItem(1).getCount());
        // The 600th tick ends the lockout, so the hurt player can now ring.
        host.tick(1);
        host.use(hurt, 1);
        assertEquals(Phase.MEETING, SaboGame.current().phase);
    }

    @Test
    void aMeetingSeatsEveryoneHealsAndShowsTheDiscussion() {
        start(THREE);
        host.hurt("Alice");
        host.use("Bob", 1);
        SaboGame g = SaboGame.current();
        List<Vec3> seats = SaboFinalRoom.seatPositions();
        // Seats follow roster order: THREE.get(i) is placed on seatPositions().get(i).
        for (int i = 0; i < 3; i++) {
            ServerPlayer p = host.player(THREE.get(i));
            assertEquals(seats.get(i), p.position());
            // Each player rides an invisible marker armor stand at height 200.4, which holds them
            // on the seat.
            ArmorStand stand = assertInstanceOf(ArmorStand.class, p.getVehicle());
            assertTrue(stand.isInvisible() && stand.isMarker());
            assertEquals(200.4, stand.getY(), 1e-9);
            // All 36 main slots, hotbar and storage, are empty while seated. SabocraftRoundTest
            // checks that the items come back when the round ends.
            for (int s = 0; s < 36; s++) assertTrue(p.getInventory().getItem(s).isEmpty());
        }
        assertEquals(20f, host.player("Alice").getHealth());
        List<Frame.Drawn> f = host.frame();
        assertTrue(f.get(0).at().distanceTo(new Vec3(500.5, 203.5, 506.95)) < 0.01, f.get(0)::toString);
        assertEquals("6 x 3.5", f.get(0).what());
        // §e§l and §a§l are Minecraft formatting codes for bold yellow and bold green. The
        // countdown opens at 15s.
        assertTrue(texts(f).containsAll(List.of("EMERGENCY MEETING", "§e§lDISCUSSION TIME", "§a§l15s")), texts(f)::toString);

        ArmorStand stand = (ArmorStand) host.player("Carol").getVehicle();
        // Getting off does not last: after 20 ticks Carol rides the same stand again, and the
        // countdown reads 14s.
        host.player("Carol").stopRiding();
        host.tick(20);
        assertSame(stand, host.player("Carol").getVehicle());
        assertTrue(texts(host.frame()).contains("§a§l14s"));
        // Discussion lasts 300 ticks (15 s). After 20 + 279 = 299 ticks it is still MEETING, and
        // the 300th tick opens VOTING.
        host.tick(279);
        assertEquals(Phase.MEETING, g.phase);
        host.tick(1);
        assertEquals(Phase.VOTING, g.phase);
        saw("[chat to Carol] Voting begins — cast your ballot.");
        assertTrue(texts(host.frame()).containsAll(List.of("VOTE", "Alice", "Bob", "Carol", "SKIP")));
    }

    @Test
    void aClickOnACandidateRecordsTheVote() {
        start(THREE);
        host.use("Bob", 1);
        until(Phase.VOTING);
        Vec3 bob = button("Bob");
        // look and click act as the client's player, Alice, so this is Alice's vote for Bob. A
        // tick runs before the checks.
        host.look(bob.x, bob.y, bob.z);
        assertTrue(host.click());
        host.tick(1);
        saw("[chat to Alice] Vote recorded.");
        assertEquals(Map.of(id("Alice"), id("Bob")), SaboGame.current().votes);
    }

    @Test
    void votesFollowTheRules() {
        start(List.of("Alice", "Bob", "Carol", "Dave"));
        String dead = names(Role.CREWMATE).get(0);
        // The voter is the first of Alice, Bob and Carol who is not dead, so it may hold either
        // role. Dave never votes here.
        String voter = THREE.stream().filter(n -> !n.equals(dead)).findFirst().orElseThrow();
        host.kill(dead);
        host.use(voter, 1);
        until(Phase.VOTING);
        List<String> shown = texts(host.frame());
        assertTrue(shown.contains(voter) && shown.stream().noneMatch(t -> t.startsWith(dead)), shown::toString);
        // Five ballots that must all be refused: a dead voter, a vote for oneself, a vote for the
        // dead, and two prefixed button ids whose UUID either names nobody in the round or does
        // not parse.
        vote(dead, "Alice".equals(dead) ? "Bob" : "Alice");
        vote(voter, voter);
        vote(voter, dead);
        vote(voter, SaboVoting.VOTE_BUTTON_PREFIX + UUID.randomUUID());
        vote(voter, SaboVoting.VOTE_BUTTON_PREFIX + "not-a-uuid");
        assertTrue(SaboGame.current().votes.isEmpty());
        assertTrue(Host.output().stream().noneMatch(l -> l.endsWith("Vote recorded.")));
        // A null target is SKIP and is stored as SaboVoting.NULL_UUID.
        vote(voter, null);
        assertEquals(Map.of(id(voter), SaboVoting.NULL_UUID), SaboGame.current().votes);
        String other = THREE.stream().filter(n -> !n.equals(dead) && !n.equals(voter)).findFirst().orElseThrow();
        // A later ballot replaces the earlier one, keeping one entry per voter. Each accepted
        // ballot is acknowledged, hence 2 acknowledgements.
        vote(voter, other);
        assertEquals(Map.of(id(voter), id(other)), SaboGame.current().votes);
        assertEquals(2, seen("chat", voter).stream().filter("Vote recorded."::equals).count());
    }

    @Test
    void fakePlayersVoteByThemselves() {
        online("Alice");
        host.command("Alice", "/sabocraft test all");
        host.use("Alice", 1);
        until(Phase.VOTING);
        SaboGame g = SaboGame.current();
        // Once voting opens, the ballots are exactly the bots', each for SKIP or a player in the
        // round but never itself. Alice has not voted.
        assertEquals(g.fakePlayers, g.votes.keySet());
        g.votes.forEach((voter, target) -> {
            assertNotEquals(voter, target);
            assertTrue(target.equals(SaboVoting.NULL_UUID) || g.roles.containsKey(target));
        });
    }

    @Test
    void theTallyRevealsOneVoteASecondEjectsAndGoesBackToPlay() {
        start(THREE);
        host.player("Alice").teleportTo(host.server().overworld(), 12, 70, -7, 30f, 5f);
        host.use("Bob", 1);
        until(Phase.VOTING);
        vote("Alice", "Carol");
        vote("Bob", "Carol");
        // Two votes for Carol and one SKIP, so the final counts read 0, 0, 2 for Alice, Bob, Carol
        // and 1 for SKIP.
        vote("Carol", null);
        host.tick(596);
        assertEquals(Phase.VOTING, SaboGame.current().phase);
        host.tick(1);
        assertEquals(Phase.RESOLUTION, SaboGame.current().phase);
        assertEquals(List.of(0, 0, 0, 0), counts());
        // Votes are revealed one every 20 ticks: none after 19, the first at tick 20, then 40 and
        // 60.
        host.tick(19);
        assertEquals(0, sum(counts()));
        for (int n = 1; n <= 3; n++) {
            host.tick(1);
            assertEquals(n, sum(counts()));
            // No tick is added after the third reveal, so the check below runs at tick 60, before
            // the ejection at tick 61.
            host.tick(n < 3 ? 19 : 0);
        }
        assertFalse(SaboGame.current().dead.contains(id("Carol")));
        host.tick(1);
        assertEquals(List.of(0, 0, 2, 1), counts());
        for (String n : THREE) saw("[chat to " + n + "] Carol was ejected.");
        assertTrue(SaboGame.current().dead.contains(id("Carol")));
        assertTrue(host.player("Carol").isDeadOrDying());
        assertTrue(texts(host.frame()).containsAll(List.of("RESULT", "§c§lCarol §r§cwas ejected.")));
        // The result stays up for 100 ticks (99 + 1) after the ejection, and then play resumes.
        host.tick(99);
        assertEquals(Phase.RESOLUTION, SaboGame.current().phase);
        host.tick(1);
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
        assertEquals(new Vec3(12, 70, -7), host.player("Alice").position());
        // Alice gets her bell back. Bob, who rang, has none left, but his book in slot 0 is
        // restored.
        assertEquals(1, host.player("Alice").getInventory().getItem(1).getCount());
        assertTrue(host.player("Bob").getInventory().getItem(1).isEmpty());
        assertFalse(host.player("Bob").getInventory().getItem(0).isEmpty());
        for (String n : THREE) assertFalse(host.player(n).isPassenger());
        for (var e : host.server().overworld().getAllEntities()) assertFalse(e instanceof ArmorStand);
    }

    @Test
    void onlyASingleTopTargetAheadOfSkipIsEjected() {
        start(List.of("Alice", "Bob", "Carol", "Dave", "Eve", "Fay", "Gina"));
        // Bob 3, Carol 3, SKIP 1: a tie at the top ejects nobody. Each meeting has a new caller,
        // because a bell is used up once rung.
        meeting("Alice", Map.of("Dave", "Bob", "Eve", "Bob", "Fay", "Bob", "Gina", "Carol", "Alice", "Carol",
                "Bob", "Carol", "Carol", ""));
        assertTrue(SaboGame.current().dead.isEmpty());
        // Bob 2, SKIP 2: a player tied with SKIP is not ejected either.
        meeting("Carol", Map.of("Dave", "Bob", "Eve", "Bob", "Fay", "", "Gina", ""));
        assertTrue(SaboGame.current().dead.isEmpty());
        assertTrue(Host.output().stream().noneMatch(l -> l.endsWith("was ejected.")));
        // Bob 3, SKIP 2: one player alone on top and ahead of SKIP is ejected.
        meeting("Dave", Map.of("Dave", "Bob", "Eve", "Bob", "Fay", "Bob", "Gina", "", "Carol", ""));
        assertEquals(java.util.Set.of(id("Bob")), SaboGame.current().dead);
        saw("[chat to Alice] Bob was ejected.");
    }

    // ---- helpers ------------------------------------------------------------

    /** One normal meeting: CALLER rings, the votes are cast ("" = SKIP), the tally runs until play resumes. */
    private static void meeting(String caller, Map<String, String> votes) {
        Host.clearOutput();
        host.use(caller, 1);
        until(Phase.VOTING);
        votes.forEach((voter, target) -> vote(voter, target.isEmpty() ? null : target));
        // Every listed ballot must have been accepted. An empty target was passed as null, meaning
        // SKIP.
        assertEquals(votes.size(), SaboGame.current().votes.size());
        until(Phase.RESOLUTION);
        until(Phase.IN_GAME);
    }

    /** The tally panel's counts, one per roster row then SKIP. */
    private static List<Integer> counts() {
        // Matches count texts such as "§7(12)". substring(3, length - 1) strips the three
        // characters "§7(" and the closing ")", which leaves 12.
        return texts(host.frame()).stream().filter(t -> t.matches("§7\\(\\d+\\)"))
                .map(t -> Integer.parseInt(t.substring(3, t.length() - 1))).toList();
    }

    private static int sum(List<Integer> counts) {
        return counts.stream().mapToInt(Integer::intValue).sum();
    }

    /** Where the button labelled LABEL sits on the drawn panel. */
    private static Vec3 button(String label) {
        List<Frame.Drawn> f = host.frame();
        // Starts at 1 because a match looks one element back: the label is drawn as quoted text
        // right after its quad, and the quad's position is returned.
        for (int i = 1; i < f.size(); i++) {
            if (f.get(i).what().equals("\"" + label + "\"") && f.get(i - 1).kind().equals("quad")) return f.get(i - 1).at();
        }
        throw new AssertionError("no button " + label);
    }

    private static void start(List<String> names) {
        online(names.toArray(String[]::new));
        host.command(names.get(0), "/sabocraft start");
        // Clearing after the start keeps the role reveals and the start notice out of later saw
        // and seen checks.
        Host.clearOutput();
    }

}
