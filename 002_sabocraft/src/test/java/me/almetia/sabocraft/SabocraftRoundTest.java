/*
 * Checks the round lifecycle on a launched server shared by every test. It covers the game rules
 * in force with no round, what /sabocraft start deals, sends and builds, how status and end report
 * and tear down, the hidden tag that marks round items, and the /sabocraft test subcommands. Tests
 * send commands as players, then read feedback, failure and chat lines, titles, inventories,
 * chamber blocks near (500, 200, 500) and SaboGame.current(). Before each test, reset calls
 * noRound and passes null to setImpostorCount, so the 2 set by withTwoImpostorsEachSeesTheTeam
 * does not carry over.
 */
package me.almetia.sabocraft;

import static me.almetia.sabocraft.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.almetia.sabocraft.game.SaboEndTask;
import me.almetia.sabocraft.game.SaboFinalRoom;
import me.almetia.sabocraft.game.SaboFlow;
import me.almetia.sabocraft.game.SaboGame;
import me.almetia.sabocraft.game.SaboGame.Phase;
import me.almetia.sabocraft.game.SaboGame.Role;
import me.almetia.sabocraft.game.SaboVoting;
import me.almetia.sabocraft.item.SaboItems;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** S1 start, S2 /sabocraft start, S3 status and end, S11 the test commands, S12 the round items. */
class SabocraftRoundTest {
    /**
     * Expected inventory text: count, item id, custom name in quotes, then custom data whose
     * sabocraft key holds the item kind. roundItemsCarryTheHiddenTag reads that key through
     * SaboItems.kindOf.
     */
    private static final String BOOK = "1 minecraft:written_book \"Sabocraft Tutorial\" {sabocraft:\"tutorial_book\"}";
    private static final String BELL = "1 minecraft:bell \"Emergency Meeting\" {sabocraft:\"meeting_button\"}";
    private static final Host host = Host.launch();

    @BeforeEach
    void reset() {
        noRound();
        SaboGame.setImpostorCount(null);
    }

    @Test
    void startTurnsMessagesOffAndAnswersBothCommands() {
        // Checked with no round running: both rules are already off at that point.
        assertFalse(host.server().getGameRules().get(GameRules.SHOW_DEATH_MESSAGES));
        assertFalse(host.server().getGameRules().get(GameRules.SHOW_ADVANCEMENT_MESSAGES));
        online("Alice");
        host.command("Alice", "/sabocraft status");
        // /impostor status answers exactly as /sabocraft status does. §7 is the gray formatting
        // code.
        host.command("Alice", "/impostor status");
        assertEquals(List.of("§7No active round.", "§7No active round."), seen("feedback", "Alice"));
    }

    @Test
    void startDealsRolesRevealsThemAndHandsOutTheItems() {
        start("Alice", "Bob", "Carol");
        SaboGame g = SaboGame.current();
        assertEquals(Phase.IN_GAME, g.phase);
        // Three players are dealt one impostor and two crewmates.
        assertEquals(1, names(Role.IMPOSTOR).size());
        assertEquals(2, names(Role.CREWMATE).size());
        saw("[feedback to Alice] [sabocraft] round started with 3 players in minecraft:overworld.");
        for (String n : List.of("Alice", "Bob", "Carol")) {
            boolean impostor = g.isImpostor(id(n));
            // Title timing in ticks: fade in 10, stay 80, fade out 20.
            assertEquals(List.of("10 80 20"), seen("title-times", n));
            assertEquals(List.of(impostor ? "Kill all crewmates" : "Complete the task"), seen("subtitle", n));
            assertEquals(List.of(impostor ? "IMPOSTOR" : "CREWMATE"), seen("title", n));
            // The impostor gets one chat line. Each crewmate gets three, ending with the shared
            // task's text.
            assertEquals(impostor ? List.of("You are the IMPOSTOR.")
                    : List.of("You are a CREWMATE.", "Your shared task:", SaboEndTask.TASK_DESCRIPTION.getString()),
                    seen("chat", n));
            host.inv(n);
            assertEquals(List.of("slot 0: " + BOOK, "slot 1: " + BELL), seen("inv", n));
        }
        assertTrue(SaboEndTask.TASK_DESCRIPTION.getString().contains("Swift Sneak 3"));
        // start also builds the chamber: east-facing stairs at (504, 200, 500), a floor block at
        // (500, 200, 500) and air above it.
        assertEquals("minecraft:polished_blackstone_stairs[facing=east]", block(504, 200, 500));
        assertEquals("minecraft:polished_blackstone", block(500, 200, 500));
        assertEquals("minecraft:air", block(502, 201, 502));
        // The barriers at (507, 201, 500) and (500, 199, 500) are the spots /sabocraft test reveal
        // repaints. An end gateway stands at (508, 201, 500).
        assertEquals("minecraft:barrier", block(507, 201, 500));
        assertEquals("minecraft:barrier", block(500, 199, 500));
        assertEquals("minecraft:end_gateway", block(508, 201, 500));
    }

    @Test
    void withTwoImpostorsEachSeesTheTeam() {
        // Two impostors among three players leave one crewmate.
        SaboGame.setImpostorCount(2);
        start("Alice", "Bob", "Carol");
        List<String> impostors = names(Role.IMPOSTOR);
        assertEquals(2, impostors.size());
        for (String n : impostors) {
            // Each impostor's second line names the whole team in names(Role.IMPOSTOR) order,
            // joined by ", ".
            assertEquals(List.of("You are the IMPOSTOR.", "Your team: " + String.join(", ", impostors)), seen("chat", n));
        }
        assertFalse(seen("chat", names(Role.CREWMATE).get(0)).stream().anyMatch(l -> l.startsWith("Your team")));
    }

    @Test
    void startIsRefusedWhileARoundRunsAndWithNobodyOnline() {
        start("Alice", "Bob");
        SaboGame g = SaboGame.current();
        // A second start is refused, and the running game object stays the same instance.
        host.command("Bob", "/sabocraft start");
        saw("[failure to Bob] A Sabocraft round is already in progress. Use /sabocraft end first.");
        assertSame(g, SaboGame.current());
        SaboFlow.endGame(host.server(), "reset");
        // With no names given, nobody is online, as the failure below shows. The command is sent
        // from a server source, since no player exists to send it.
        online();
        host.server().getCommands().performPrefixedCommand(
                new CommandSourceStack(host.server(), host.server().overworld(), null, "Server"), "/sabocraft start");
        saw("[failure to Server] Need at least 1 player(s).");
        assertNull(SaboGame.current());
    }

    @Test
    void elevenPlayersAreTrimmedToTen() {
        List<String> all = new ArrayList<>(List.of("Alice"));
        for (int i = 1; i <= 10; i++) all.add("P" + i);
        start(all.toArray(String[]::new));
        saw("[feedback to Alice] Trimmed roster to 10 (soft cap).");
        saw("[feedback to Alice] [sabocraft] round started with 10 players in minecraft:overworld.");
        // The soft cap keeps 10 players and drops the last listed, P10, who gets no role, no title
        // and no items.
        assertEquals(10, SaboGame.current().roles.size());
        assertFalse(SaboGame.current().roles.containsKey(id("P10")));
        assertTrue(seen("title", "P10").isEmpty());
        assertTrue(host.player("P10").getInventory().getItem(0).isEmpty());
    }

    @Test
    void statusAndEndAnswerAndEndSendsEveryoneHome() {
        online("Alice", "Bob", "Carol");
        host.command("Alice", "/sabocraft status");
        host.command("Alice", "/sabocraft end");
        saw("[feedback to Alice] §7No active round.");
        saw("[failure to Alice] No Sabocraft round in progress.");
        // A diamond placed before the round shows whether the player's own items survive.
        host.player("Alice").getInventory().setItem(5, new ItemStack(Items.DIAMOND));
        start("Alice", "Bob", "Carol");
        String dead = names(Role.CREWMATE).get(0);
        // One crewmate dies and Alice is moved before the impostor rings, so the status line, the
        // return spot and the returned stash can all be checked.
        host.kill(dead);
        host.player("Alice").teleportTo(host.server().overworld(), 12, 70, -7, 30f, 5f);
        host.use(names(Role.IMPOSTOR).get(0), 1);
        host.tick(1);
        host.command("Alice", "/sabocraft status");
        // 3 players less the 1 killed gives 2 alive. The meeting has seated Alice.
        saw("[feedback to Alice] §ephase §fMEETING §7| §a2 alive §7| §c1 dead §7| §6task incomplete");
        assertTrue(host.player("Alice").isPassenger());

        Host.clearOutput();
        host.command("Alice", "/sabocraft end");
        saw("[feedback to Alice] [sabocraft] round ended");
        // Each player is told of the end, is dismounted and is back in survival, the killed one
        // included.
        for (String n : List.of("Alice", "Bob", "Carol")) {
            saw("[chat to " + n + "] §7Sabocraft round ended: §f/sabocraft end");
            assertFalse(host.player(n).isPassenger());
            assertEquals(GameType.SURVIVAL, host.player(n).gameMode());
        }
        ServerPlayer alice = host.player("Alice");
        // The stash taken at the meeting is given back, less the round's items.
        assertTrue(alice.getInventory().getItem(0).isEmpty());
        assertEquals(Items.DIAMOND, alice.getInventory().getItem(5).getItem());
        // Alice is back at the spot she held before the meeting, still facing yaw 30.
        assertEquals(new Vec3(12, 70, -7), alice.position());
        assertEquals(30f, alice.getYRot());
        assertNull(SaboGame.current());
        // The chamber blocks are removed, no seat stand remains and nothing is drawn.
        assertEquals("minecraft:air", block(500, 200, 500));
        assertEquals("minecraft:air", block(508, 201, 500));
        for (var e : host.server().overworld().getAllEntities()) assertFalse(e instanceof ArmorStand);
        assertTrue(host.frame().isEmpty());
        start("Alice", "Bob", "Carol");
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
        assertTrue(SaboGame.current().dead.isEmpty());
        // Ended with no meeting, the round's items go and the player's own stay.
        host.command("Alice", "/sabocraft end");
        // In a round ended with no meeting, the bell is taken away and the diamond stays.
        assertTrue(alice.getInventory().getItem(1).isEmpty());
        assertEquals(Items.DIAMOND, alice.getInventory().getItem(5).getItem());
        // The diamond is removed so it does not reach later tests on the shared host.
        alice.getInventory().setItem(5, ItemStack.EMPTY);
    }

    @Test
    void roundItemsCarryTheHiddenTag() {
        start("Alice");
        ItemStack book = host.player("Alice").getInventory().getItem(0);
        ItemStack bell = host.player("Alice").getInventory().getItem(1);
        assertEquals(SaboItems.KIND_TUTORIAL_BOOK, SaboItems.kindOf(book));
        assertEquals(SaboItems.KIND_MEETING_BUTTON, SaboItems.kindOf(bell));
        assertTrue(SaboItems.is(bell, SaboItems.KIND_MEETING_BUTTON));
        assertFalse(SaboItems.is(book, SaboItems.KIND_MEETING_BUTTON));
        // A bell with the right name but no tag is not a round item. Neither is one whose custom
        // data holds the kind under a key other than sabocraft.
        ItemStack plain = new ItemStack(Items.BELL);
        plain.set(DataComponents.CUSTOM_NAME, Component.literal("Emergency Meeting"));
        assertNull(SaboItems.kindOf(plain));
        CustomData.update(DataComponents.CUSTOM_DATA, plain, t -> t.putString("other", "meeting_button"));
        assertNull(SaboItems.kindOf(plain));
        host.player("Alice").getInventory().setItem(2, plain);
        // Using that bell answers PASS and calls no meeting.
        assertEquals(InteractionResult.PASS, host.use("Alice", 2));
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
    }

    // ---- S11 /sabocraft test ------------------------------------------------

    @Test
    void testBuildroomAndRevealPaintTheChamber() {
        online("Alice");
        // The chamber is cleared first, so buildroom is seen to build it.
        SaboFinalRoom.clearAll(host.server().overworld());
        host.command("Alice", "/sabocraft test buildroom");
        saw("[feedback to Alice] [sabocraft] final-vote chamber built at 500, 200, 500");
        assertEquals("minecraft:barrier", block(507, 201, 500));
        // reveal red turns the barrier at (507, 201, 500) into red concrete. Green is checked at
        // the lower barrier, (500, 199, 500).
        host.command("Alice", "/sabocraft test reveal red");
        saw("[feedback to Alice] [test] reveal painted RED");
        assertEquals("minecraft:red_concrete", block(507, 201, 500));
        host.command("Alice", "/sabocraft test reveal green");
        saw("[feedback to Alice] [test] reveal painted GREEN");
        assertEquals("minecraft:green_concrete", block(500, 199, 500));
    }

    @Test
    void testTpfinalAndTpmeetingPutThePlayerOnTheFirstSeat() {
        online("Alice");
        // Both subcommands put Alice at (505, 200, 500.5) with yaw 90, which in Minecraft faces
        // west, wherever she stood before.
        for (String sub : List.of("tpfinal", "tpmeeting")) {
            host.player("Alice").teleportTo(host.server().overworld(), 0, 64, 0, 0f, 0f);
            host.command("Alice", "/sabocraft test " + sub);
            assertEquals(new Vec3(505, 200, 500.5), host.player("Alice").position());
            assertEquals(90f, host.player("Alice").getYRot(), 1e-4);
        }
        assertEquals("minecraft:polished_blackstone", block(500, 200, 500));
    }

    @Test
    void testTriggertaskStartsTheFinalMeeting() {
        online("Alice", "Bob");
        // Without a round, triggertask is refused.
        host.command("Alice", "/sabocraft test triggertask");
        saw("[failure to Alice] No active round. /sabocraft start first.");
        start("Alice", "Bob");
        host.command("Alice", "/sabocraft test triggertask");
        // The caller gets the test notice and Bob the final-vote call. The round jumps to a
        // MEETING marked as the final vote, with the shared task done.
        saw("[chat to Alice] [test] The Task has been Completed");
        saw("[chat to Bob] TASK COMPLETE — final vote! Discuss.");
        assertEquals(Phase.MEETING, SaboGame.current().phase);
        assertTrue(SaboGame.current().isFinalVote && SaboGame.current().sharedTaskComplete);
    }

    @Test
    void testPhaseForcesOnlyAKnownPhase() {
        online("Alice");
        host.command("Alice", "/sabocraft test phase VOTING");
        saw("[failure to Alice] No active round.");
        start("Alice");
        // The phase name is matched regardless of case. An unknown name is refused and leaves the
        // phase as it was.
        host.command("Alice", "/sabocraft test phase voting");
        saw("[feedback to Alice] [test] forced phase → VOTING");
        host.command("Alice", "/sabocraft test phase LUNCH");
        saw("[failure to Alice] Unknown phase: LUNCH");
        assertEquals(Phase.VOTING, SaboGame.current().phase);
    }

    @Test
    void testKillImpostorThenKillCrewmates() {
        start("Alice", "Bob", "Carol");
        // Only an operator, here the client's player who owns the world, may run a test command.
        host.command("Bob", "/sabocraft test kill crewmates");
        saw("[failure to Bob] Incorrect argument for command at position 10: sabocraft <--[HERE]");
        assertEquals(2, SaboGame.current().aliveCrewmates());
        // Killing the impostor leaves the round IN_GAME.
        host.command("Alice", "/sabocraft test kill impostor");
        saw("[feedback to Alice] [test] killed 1 impostor(s)");
        assertEquals(0, SaboGame.current().aliveImpostors());
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
        SaboFlow.endGame(host.server(), "reset");
        start("Alice", "Bob", "Carol");
        // Killing both crewmates moves the round straight to CELEBRATION.
        host.command("Alice", "/sabocraft test kill crewmates");
        saw("[feedback to Alice] [test] killed 2 crewmate(s)");
        assertEquals(0, SaboGame.current().aliveCrewmates());
        assertEquals(Phase.CELEBRATION, SaboGame.current().phase);
    }

    @Test
    void testFakevotesStuffsEightVotes() {
        start("Alice", "Bob");
        // Even with two players, the command puts in 8 votes: 2 SKIP, and the rest for players in
        // the round.
        host.command("Alice", "/sabocraft test fakevotes");
        saw("[feedback to Alice] [test] stuffed 8 fake votes");
        SaboGame g = SaboGame.current();
        assertEquals(8, g.votes.size());
        assertEquals(2, g.votes.values().stream().filter(SaboVoting.NULL_UUID::equals).count());
        assertTrue(g.votes.values().stream().allMatch(t -> t.equals(SaboVoting.NULL_UUID) || g.roles.containsKey(t)));
    }

    @Test
    void testSoloJumpsToTheFinalVote() {
        online("Alice", "Bob");
        // solo leaves Bob out: only Alice is in the round, and one tick later the final-vote
        // meeting has begun.
        host.command("Alice", "/sabocraft test solo");
        saw("[feedback to Alice] [test] solo round started + jumped to final vote");
        assertEquals(List.of(id("Alice")), List.copyOf(SaboGame.current().roles.keySet()));
        host.tick(1);
        assertEquals(Phase.MEETING, SaboGame.current().phase);
        assertTrue(SaboGame.current().isFinalVote);
    }

    @Test
    void testAllRestartsWithNineBots() {
        start("Alice", "Bob");
        Host.clearOutput();
        // test all ends the running round, which Bob is told about, and restarts it with Alice and
        // 9 bots, leaving Bob out.
        host.command("Alice", "/sabocraft test all");
        saw("[chat to Bob] §7Sabocraft round ended: §f[test all] restarting");
        saw("[feedback to Alice] [test all] round started with 1 real + 9 fake players."
                + " Call a meeting (or /sabocraft test phase MEETING) to see bots vote.");
        SaboGame g = SaboGame.current();
        assertEquals(10, g.roles.size());
        assertEquals(9, g.fakePlayers.size());
        assertEquals(1, g.aliveImpostors());
        assertFalse(g.roles.containsKey(id("Bob")));
        // Bot names come from displayName and are sorted, giving Bot1 to Bot9.
        List<String> bots = g.fakePlayers.stream().map(f -> g.displayName(f, host.server())).sorted().toList();
        assertEquals(List.of("Bot1", "Bot2", "Bot3", "Bot4", "Bot5", "Bot6", "Bot7", "Bot8", "Bot9"), bots);
        assertEquals(Phase.IN_GAME, g.phase);
        // Alice's first title is always IMPOSTOR, and the second names the role she ends up with,
        // which may differ.
        List<String> titles = seen("title", "Alice");
        assertEquals(List.of("IMPOSTOR", g.isImpostor(id("Alice")) ? "IMPOSTOR" : "CREWMATE"), titles);
        boolean dealtAgain = false;
        // Up to 20 restarts, stopping at the first that makes Alice a crewmate. The test needs
        // that to happen at least once.
        for (int i = 0; i < 20 && !dealtAgain; i++) {
            host.command("Alice", "/sabocraft test all");
            dealtAgain = SaboGame.current().isCrewmate(id("Alice"));
        }
        assertTrue(dealtAgain, "the caller stays the impostor: the 10 roles are not dealt again");
    }

    // ---- helpers ------------------------------------------------------------

    private static void start(String... names) {
        // Unlike the meeting tests' start helper, this one leaves the output in place, so start
        // notices and role reveals can be checked.
        online(names);
        host.command(names[0], "/sabocraft start");
    }

}
