/*
 * Plays whole sabocraft rounds on one shared Host and checks how they end: the last crewmate's
 * death, a dead player spectating and respawning, a player leaving, the villager shared task
 * triggering the final meeting, and a final vote ejecting the impostor. reset ends any round left
 * over before each test. start then puts exactly the named players online, gathers them at one
 * spot, runs /sabocraft start as the first player and clears output, so the checks see only this
 * round. The assertions read Host output lines, block states, phases and drawn frames.
 */
package me.almetia.sabocraft;

import static me.almetia.sabocraft.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.almetia.sabocraft.game.SaboGame;
import me.almetia.sabocraft.game.SaboGame.Phase;
import me.almetia.sabocraft.game.SaboGame.Role;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Frame;
import standin.Host;

/** S8 celebration, S9 the shared task, S10 deaths and leaving. */
class SabocraftEndingTest {
    private static final List<String> THREE = List.of("Alice", "Bob", "Carol");
    /**
     * The leggings item and enchantment that the matching villager in the shared task must have.
     */
    private static final String LEGS = "minecraft:diamond_leggings", SNEAK = "minecraft:swift_sneak";
    private static final Host host = Host.launch();

    @BeforeEach
    void reset() {
        noRound();
    }

    @Test
    void theLastCrewmatesDeathMakesTheImpostorWinAndTheRoundEnds() {
        start(THREE);
        String impostor = names(Role.IMPOSTOR).get(0);
        List<String> crew = names(Role.CREWMATE);
        host.kill(crew.get(0));
        host.tick(1);
        assertEquals(GameType.SPECTATOR, host.player(crew.get(0)).gameMode());
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
        // The first crewmate's death only turns them spectator; killing the last crewmate switches
        // to CELEBRATION at once, with no tick needed.
        host.kill(crew.get(1));
        assertEquals(Phase.CELEBRATION, SaboGame.current().phase);
        assertEquals("minecraft:red_concrete", block(507, 201, 500));
        assertEquals("minecraft:red_concrete", block(500, 199, 500));
        assertEquals("minecraft:red_concrete", block(500, 206, 500));
        assertEquals("minecraft:end_gateway", block(508, 201, 500));
        for (String n : THREE) {
            assertEquals(List.of("5 100 30"), seen("title-times", n));
            assertEquals(List.of("The impostor survived."), seen("subtitle", n));
            assertEquals(List.of("IMPOSTOR WINS"), seen("title", n));
            saw("[chat to " + n + "] Impostor wins.");
            saw("[chat to " + n + "] The impostor was: " + impostor);
        }
        // Bob received exactly two show_screen payloads during the round.
        assertEquals(2, seen("payload", "Bob").stream().filter(l -> l.startsWith("zlex-engine:show_screen")).count());
        List<Frame.Drawn> f = host.frame();
        Vec3 above = host.player(impostor).position().add(0, 2.2, 0);
        assertTrue(f.stream().anyMatch(d -> d.what().equals("\"§c§lIMPOSTOR\"") && d.at().distanceTo(above) < 1.5), f::toString);
        assertTrue(f.stream().anyMatch(d -> d.what().equals("\"§f" + impostor + "\"")));
        Vec3 tint = host.player("Alice").getEyePosition().add(host.player("Alice").getViewVector(1f).scale(0.6));
        // The tint is an 8 x 8 quad in 0x80E0303F placed 0.6 in front of Alice's eye along her
        // view.
        assertTrue(f.stream().anyMatch(d -> d.what().equals("8 x 8") && d.color() == 0x80E0303F && d.at().distanceTo(tint) < 0.01));
        host.use(impostor, 1);
        // Using item 1 is refused during the celebration.
        saw("[chat to " + impostor + "] Meetings can only be called during play.");

        host.tick(199);
        assertEquals(Phase.CELEBRATION, SaboGame.current().phase);
        // The celebration lasts 200 ticks: the phase holds after 199, and the round is gone after
        // the 200th, with the frame emptied and the structure cleared back to air.
        host.tick(1);
        assertNull(SaboGame.current());
        saw("[chat to Alice] §7Sabocraft round ended: §fround complete");
        assertTrue(host.frame().isEmpty());
        assertEquals("minecraft:air", block(507, 201, 500));
    }

    @Test
    void aDeadPlayerSpectatesAndRespawnsWhereTheyDied() {
        start(THREE);
        String dead = names(Role.CREWMATE).get(0), last = names(Role.CREWMATE).get(1);
        // Teleporting to the nether with yaw 45 before the death shows the respawn keeps
        // dimension, position and yaw.
        host.player(dead).teleportTo(host.server().getLevel(Level.NETHER), 30, 80, -12, 45f, 10f);
        host.kill(dead);
        for (String n : THREE) saw("[chat to " + n + "] " + dead + " has died.");
        assertTrue(SaboGame.current().dead.contains(id(dead)));
        ServerPlayer back = host.respawn(dead);
        assertEquals(GameType.SPECTATOR, back.gameMode());
        assertEquals(Level.NETHER, back.level().dimension());
        assertEquals(new Vec3(30, 80, -12), back.position());
        assertEquals(45f, back.getYRot());
        host.tick(1);
        assertEquals(GameType.SPECTATOR, host.player(dead).gameMode());
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);

        host.use(names(Role.IMPOSTOR).get(0), 1);
        host.kill(last);
        // After the impostor uses item 1, killing the last crewmate leaves the phase at MEETING,
        // not CELEBRATION.
        assertEquals(Phase.MEETING, SaboGame.current().phase);
    }

    @Test
    void aPlayerWhoLeavesDropsOutOfTheRound() {
        start(THREE);
        host.leave("Carol");
        saw("[chat to Alice] Carol left the round.");
        saw("[chat to Bob] Carol left the round.");
        // The player who left gets no chat about it.
        assertTrue(seen("chat", "Carol").isEmpty());
        assertEquals(2, SaboGame.current().roles.size());
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
    }

    @Test
    void theVillagerTaskStartsTheFinalMeetingAndNearMissesDoNot() {
        start(THREE);
        // Each villager differs from the match in one thing: iron leggings, level 2, coast
        // pattern, gold material, no trim, or being in the nether.
        List<Villager> misses = List.of(
                host.villager("end", "minecraft:iron_leggings", SNEAK, 3, "minecraft:netherite", "minecraft:flow"),
                host.villager("end", LEGS, SNEAK, 2, "minecraft:netherite", "minecraft:flow"),
                host.villager("end", LEGS, SNEAK, 3, "minecraft:netherite", "minecraft:coast"),
                host.villager("end", LEGS, SNEAK, 3, "minecraft:gold", "minecraft:flow"),
                host.villager("end", LEGS, SNEAK, 3, null, null),
                host.villager("nether", LEGS, SNEAK, 3, "minecraft:netherite", "minecraft:flow"));
        host.tick(40);
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
        assertFalse(SaboGame.current().sharedTaskComplete);
        misses.forEach(Villager::discard);

        while (host.server().getTickCount() % 20 != 0) host.tick(1);
        Villager match = host.villager("end", LEGS, SNEAK, 3, "minecraft:netherite", "minecraft:flow");
        host.tick(19);
        assertEquals(Phase.IN_GAME, SaboGame.current().phase);
        host.tick(1);
        // Discarded so the matching villager does not trigger later tests.
        match.discard();
        SaboGame g = SaboGame.current();
        assertEquals(Phase.MEETING, g.phase);
        assertTrue(g.sharedTaskComplete && g.isFinalVote);
        for (String n : THREE) {
            saw("[chat to " + n + "] The Task has been Completed");
            saw("[chat to " + n + "] TASK COMPLETE — final vote! Discuss.");
        }
        assertTrue(texts(host.frame()).contains("FINAL MEETING"));
    }

    @Test
    void ejectingTheImpostorInTheFinalVoteMakesTheCrewWin() {
        // Four players, so that after one death two living crewmates can outvote the impostor.
        start(List.of("Alice", "Bob", "Carol", "Dave"));
        String impostor = names(Role.IMPOSTOR).get(0), dead = names(Role.CREWMATE).get(0);
        host.kill(dead);
        Villager match = host.villager("end", LEGS, SNEAK, 3, "minecraft:netherite", "minecraft:flow");
        until(Phase.MEETING);
        match.discard();
        until(Phase.VOTING);
        assertTrue(texts(host.frame()).containsAll(List.of("FINAL VOTE", dead + " §8(dead)")), texts(host.frame())::toString);
        // Dead players can still be voted for; the vote is stored by voter id against the target
        // id.
        vote(impostor, dead);
        assertEquals(id(dead), SaboGame.current().votes.get(id(impostor)));
        for (String n : names(Role.CREWMATE)) if (!n.equals(dead)) vote(n, impostor);
        until(Phase.RESOLUTION);
        until(Phase.CELEBRATION);
        saw("[chat to Alice] " + impostor + " was ejected.");
        assertTrue(SaboGame.current().crewmatesWonFinalVote);
        assertEquals("minecraft:green_concrete", block(507, 201, 500));
        saw("[title to Alice] CREWMATES WIN");
        saw("[chat to Bob] Crewmates win!");
        // In the crew's celebration Alice becomes a passenger.
        assertTrue(host.player("Alice").isPassenger());
    }

    // ---- helpers ------------------------------------------------------------

    private static void start(List<String> names) {
        // Exactly these players online and alive, then all moved to 0, 64, 0 in the overworld.
        online(names.toArray(String[]::new));
        for (String n : names) host.player(n).teleportTo(host.server().overworld(), 0, 64, 0, 0f, 0f);
        host.command(names.get(0), "/sabocraft start");
        Host.clearOutput();
    }

}
