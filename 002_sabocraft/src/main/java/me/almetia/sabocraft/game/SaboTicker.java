package me.almetia.sabocraft.game;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Server-tick driver for the MEETING / VOTING / RESOLUTION / CELEBRATION phase timers.
 *
 * <p>Phase durations:</p>
 * <ul>
 *   <li>{@link SaboGame.Phase#MEETING} — 15 s closed meeting. End → {@link SaboGame.Phase#VOTING}</li>
 *   <li>{@link SaboGame.Phase#VOTING} — 30 s counting-down vote. End → {@link SaboGame.Phase#RESOLUTION}</li>
 *   <li>{@link SaboGame.Phase#RESOLUTION} — tally animation (20 t / voter) + 5 s pause after
 *       the final voter. End → {@link SaboGame.Phase#IN_GAME} for a normal meeting,
 *       or → {@link SaboGame.Phase#CELEBRATION} when the just-tallied meeting ended the game.</li>
 *   <li>{@link SaboGame.Phase#CELEBRATION} — 10 s victory / defeat tint. End → Phase#CLEANUP.</li>
 * </ul>
 */
public final class SaboTicker {

    private SaboTicker() {}

    /**
     * Last server we saw a tick event from. Volatile so other threads can read it
     * without a lock.
     */
    private static volatile MinecraftServer lastServer = null;

    /**
     * Returns null until the first server tick has run.
     */
    public static MinecraftServer lastServer() { return lastServer; }

    /**
     * Game tick when the post-tally pause of RESOLUTION started. -1 when not pausing.
     * The tally phase ends when {@link SaboVoting#tallyHasMore} returns false; then we
     * wait 5 s before advancing to the next phase.
     */
    private static long postTallyPauseStart = -1L;

    /** Seconds of pause between the final voter's flash and phase exit. */
    private static final int POST_TALLY_PAUSE_SECONDS = 5;

    /**
     * Tally cadence — one voter per this many ticks, for every meeting. 20 ticks = 1 s.
     */
    private static final int TALLY_INTERVAL_TICKS = 20;

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SaboTicker::onTick);
    }

    private static void onTick(MinecraftServer server) {
        // Set before any early return, so it is kept up to date even when no game is running.
        lastServer = server;
        SaboGame g = SaboGame.current();
        if (g == null || g.phase == SaboGame.Phase.NOT_RUNNING) return;
        ServerLevel level = server.getLevel(g.dimension);
        if (level == null) return;

        long now = level.getGameTime();
        // Measured in game ticks of the game's dimension since the current phase began.
        long elapsed = now - g.phaseStartTick;

        switch (g.phase) {
            case MEETING -> {
                // 300 ticks = 15 s. Below that, refresh and re-seat run once per second, including
                // at elapsed 0.
                if (elapsed >= SaboFlow.MEETING_SECONDS * 20L) {
                    SaboFlow.transitionTo(SaboGame.Phase.VOTING);
                } else if (elapsed % 20 == 0) {
                    // Live vote bookkeeping + refresh.
                    SaboVoting.refresh(server, g);
                    // Re-mount anyone who dismounted their chair. Cheap — skips
                    // players whose mount is still live.
                    SaboMeeting.enforceSeating(server);
                }
            }
            case VOTING -> {
                // 600 ticks = 30 s.
                if (elapsed >= SaboFlow.VOTING_SECONDS * 20L) {
                    SaboFlow.transitionTo(SaboGame.Phase.RESOLUTION);
                } else if (elapsed % 20 == 0) {
                    SaboVoting.refresh(server, g);
                    SaboMeeting.enforceSeating(server);
                }
            }
            case RESOLUTION -> onResolutionTick(server, g, now);
            case CELEBRATION -> {
                // 200 ticks = 10 s. The tint is reapplied every tick, and its argument means
                // impostors won.
                if (elapsed >= SaboFlow.CELEBRATION_SECONDS * 20L) {
                    SaboFlow.transitionTo(SaboGame.Phase.CLEANUP);
                } else {
                    // Tint the final room overlay based on who won.
                    SaboFlow.showWinTint(server, g, !g.crewmatesWonFinalVote);
                }
            }
            default -> { /* no tick work for other phases */ }
        }
    }

    /**
     * RESOLUTION is the animated tally phase — it ends only after every voter has
     * been revealed AND a 5 s pause has elapsed. Both mid-game and final-vote tallies
     * play identically. Non-final meetings exit back to IN_GAME; final-vote meetings
     * exit to CELEBRATION.
     */
    private static void onResolutionTick(MinecraftServer server, SaboGame g, long now) {
        // Three states, in order: reveal voters while any remain, then start the pause once, then
        // wait out the pause and leave the phase.
        if (SaboVoting.tallyHasMore()) {
            // Constant-cadence stepping. Only reveal if a full TALLY_INTERVAL_TICKS
            // has elapsed since the last tally tick.
            long sinceLast = now - SaboVoting.lastTallyTickAt();
            // At most one reveal per 20 ticks. Timing is measured from the last reveal, so a late
            // reveal pushes the next one back instead of catching up.
            if (sinceLast >= TALLY_INTERVAL_TICKS) {
                SaboVoting.noteTallyTick(now);
                SaboVoting.stepTally(server, g);
            }
        } else if (postTallyPauseStart < 0) {
            // Just finished — start the pause window.
            postTallyPauseStart = now;
            // Runs only once per tally, because postTallyPauseStart is set just above and this
            // branch needs it negative.
            SaboVoting.finishTally(server, g);
        } else {
            long pauseElapsed = now - postTallyPauseStart;
            // 5 × 20 = 100 ticks.
            if (pauseElapsed >= POST_TALLY_PAUSE_SECONDS * 20L) {
                // Reset before the transition so the next RESOLUTION starts with no pause pending.
                postTallyPauseStart = -1L;
                if (g.isFinalVote) {
                    SaboFlow.transitionTo(SaboGame.Phase.CELEBRATION);
                } else {
                    // Inventories and positions come back before IN_GAME starts. The final-vote
                    // path skips this step.
                    SaboMeeting.onResolutionExitToInGame(server, g);
                    SaboFlow.transitionTo(SaboGame.Phase.IN_GAME);
                }
            }
        }
    }

    /** Reset the post-tally pause clock. */
    public static void resetRoundState() {
        // Clears any pause left unfinished, so the next round's tally is not cut short.
        postTallyPauseStart = -1L;
    }
}
