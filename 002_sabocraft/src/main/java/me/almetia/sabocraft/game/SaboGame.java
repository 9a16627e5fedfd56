package me.almetia.sabocraft.game;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * State for a Sabocraft round.
 *
 *   - Game "exists" iff a single static reference is non-null.
 *   - {@code phase} is the authoritative sub-state.
 *   - Role map is keyed by player UUID.
 *
 * Phases:
 *   NOT_RUNNING    — no round in progress
 *   IN_GAME        — round running, crewmates working on the task
 *   MEETING        — meeting room, discussion
 *   VOTING         — voting open
 *   RESOLUTION     — vote resolution
 *   CELEBRATION    — winner announced
 *   CLEANUP        — round torn down, players sent back
 */
public final class SaboGame {

    public enum Role {
        CREWMATE,
        IMPOSTOR,
    }

    public enum Phase {
        NOT_RUNNING,
        IN_GAME,
        MEETING,
        VOTING,
        RESOLUTION,
        CELEBRATION,
        CLEANUP,
    }

    public record PriorPosition(
            ResourceKey<Level> dimension,
            double x, double y, double z,
            float yaw, float pitch) {}

    /**
     * Insertion-ordered, so every broadcast loop walks players in roster order.
     */
    public final Map<UUID, Role> roles = new LinkedHashMap<>();
    /**
     * Dead players keep their role entry; a player is alive only when in roles and absent from
     * this set.
     */
    public final Set<UUID>       dead  = new HashSet<>();
    /** Tick the current phase began. */
    public long phaseStartTick = -1;
    /** True once crewmates have finished their shared task. */
    public boolean sharedTaskComplete = false;
    /** Saved pre-round position per player — for teleport-back at round end. */
    public final Map<UUID, PriorPosition> priorPositions = new HashMap<>();
    /** Accumulated vote tally; voter → target. */
    public final Map<UUID, UUID> votes = new HashMap<>();
    /** Marks the current meeting as the final vote (task-completion). */
    public boolean isFinalVote = false;
    /**
     * Whether the crewmates won the final vote; the celebration phase reads
     * it to decide the winner.
     */
    public boolean crewmatesWonFinalVote = false;
    /**
     * Fake "players". Their UUIDs live in {@link #roles} like any other
     * participant, but they have no {@link ServerPlayer} in the server's
     * player list.
     */
    public final Set<UUID> fakePlayers = new HashSet<>();
    /** Cached display names for fakes (the {@code ServerPlayer} for one doesn't exist). */
    public final Map<UUID, String> fakeNames = new HashMap<>();

    /**
     * Resolve a display name for a {@code UUID} that may be either a real
     * player (look up via {@link MinecraftServer#getPlayerList()}) or a fake
     * (look up via the cached {@link #fakeNames map}). Falls back to a UUID
     * prefix so the caller never sees a {@code null}.
     */
    public String displayName(UUID id, MinecraftServer server) {
        // Lookup order: online player, then cached fake name, then the first six characters of the
        // UUID string.
        if (server != null) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) return p.getName().getString();
        }
        String fake = fakeNames.get(id);
        if (fake != null) return fake;
        return id.toString().substring(0, 6);
    }
    /** Dimension the round is played in. */
    public final ResourceKey<Level> dimension;
    /**
     * volatile so a phase written on one thread is seen by readers on other threads without
     * locking.
     */
    public volatile Phase phase = Phase.NOT_RUNNING;

    SaboGame(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public boolean isAlive(UUID id) {
        // Anyone outside the round counts as not alive.
        return roles.containsKey(id) && !dead.contains(id);
    }

    /**
     * An unknown id has no role, so both checks return false.
     */
    public boolean isImpostor(UUID id) { return roles.get(id) == Role.IMPOSTOR; }
    public boolean isCrewmate(UUID id) { return roles.get(id) == Role.CREWMATE; }

    /**
     * Fakes sit in roles too, so they count toward these totals.
     */
    public long aliveCrewmates() {
        return roles.entrySet().stream()
                .filter(e -> e.getValue() == Role.CREWMATE && !dead.contains(e.getKey()))
                .count();
    }
    public long aliveImpostors() {
        return roles.entrySet().stream()
                .filter(e -> e.getValue() == Role.IMPOSTOR && !dead.contains(e.getKey()))
                .count();
    }

    // ================================================================
    // Static singleton
    // ================================================================

    private static volatile SaboGame current = null;

    public static SaboGame current() { return current; }
    /**
     * A freshly begun round reports false here until beginGame flips the phase to IN_GAME.
     */
    public static boolean isRunning() {
        SaboGame g = current;
        return g != null && g.phase != Phase.NOT_RUNNING;
    }

    /**
     * Replaces any current round without tearing it down.
     */
    public static SaboGame begin(ServerLevel level) {
        SaboGame g = new SaboGame(level.dimension());
        current = g;
        return g;
    }

    public static void clear() {
        current = null;
    }

    /**
     * Returns null for anyone outside the current round, so callers need no separate membership
     * check.
     */
    public static SaboGame of(UUID playerId) {
        SaboGame g = current;
        return g != null && g.roles.containsKey(playerId) ? g : null;
    }

    /**
     * Number of impostors assigned at round start given the total player count.
     * Defaults to 1.
     *
     * <p>If an override has been set, that count is used instead — capped at
     * one less than the player count so at least one crewmate remains.
     */
    public static int impostorCountFor(int playerCount) {
        // The override is capped one below the player count: an override of 3 gives 2 with three
        // players and 0 with one. A negative override yields no impostors. The default of 1 has no
        // cap.
        if (impostorCountOverride != null) {
            return Math.min(impostorCountOverride, Math.max(0, playerCount - 1));
        }
        return 1;
    }

    /**
     * Override for the impostor count. {@code null} = use the default rule.
     * Read at role assignment.
     */
    private static Integer impostorCountOverride = null;
    public static void setImpostorCount(Integer n) { impostorCountOverride = n; }
    public static Integer impostorCountOverride() { return impostorCountOverride; }
}
