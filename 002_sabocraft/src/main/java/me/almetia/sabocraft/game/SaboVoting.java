package me.almetia.sabocraft.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.almetia.engine.screen.ScreenContent;
import me.almetia.engine.screen.ScreenId;
import me.almetia.engine.screen.ServerScreenManager;
import me.almetia.engine.screen.ui.Region;
import me.almetia.engine.screen.ui.Theme;
import me.almetia.engine.screen.ui.layout.ScreenLayout;
import me.almetia.engine.screen.ui.layout.ScreenWidget;
import me.almetia.engine.screen.ui.layout.ScreenWidget.ActionWidget;
import me.almetia.engine.screen.ui.layout.ScreenWidget.LabelWidget;
import me.almetia.engine.screen.ui.layout.ScreenWidget.PanelWidget;
import me.almetia.engine.screen.ui.layout.ScreenWidget.TitleBarWidget;
import me.almetia.sabocraft.SabocraftMod;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Meeting, voting and tally panels shown on a shared 3D screen. Phases:
 * <ol>
 *   <li><b>Meeting</b>: a discussion countdown is shown.</li>
 *   <li><b>Voting</b>: a button grid of candidates plus SKIP; clicking
 *       one records a vote.</li>
 *   <li><b>Tally</b>: bars grow one vote at a time (shuffled order),
 *       driven by {@link #stepTally}.</li>
 *   <li><b>Result</b>: the ejected player is announced in chat, marked
 *       dead and killed.</li>
 * </ol>
 */
public final class SaboVoting {

    private SaboVoting() {}

    /** One screen id per voting seat. */
    private static final int[] VOTE_SCREEN_IDS = new int[SaboFinalRoom.SEAT_COUNT];
    private static final int SHARED_SCREEN_ID = ScreenId.of(SabocraftMod.MOD_ID, "final-vote");
    static {
        for (int i = 0; i < VOTE_SCREEN_IDS.length; i++) {
            VOTE_SCREEN_IDS[i] = ScreenId.of(SabocraftMod.MOD_ID, "vote-seat-" + i);
        }
    }

    /** Sentinel UUID meaning "skip / null vote". */
    public static final UUID NULL_UUID = new UUID(0L, 0L);

    /** Install button handlers. */
    public static void init() {
        // Every seat id and the shared id route to the same handler, which parses button ids the
        // same way.
        for (int id : VOTE_SCREEN_IDS) ServerScreenManager.onButton(id, SaboVoting::onVoteButton);
        ServerScreenManager.onButton(SHARED_SCREEN_ID, SaboVoting::onVoteButton);
    }

    /* --------------------------------------------------------------
     * phase hooks
     * -------------------------------------------------------------- */

    /**
     * Resets the tally state and votes, then shows the discussion panel.
     */
    public static void onMeetingPhaseEnter(MinecraftServer server, SaboGame g) {
        // Clearing the tally state here stops the previous resolution's counts and banner from
        // showing in the next meeting.
        tallyCounts.clear();
        tallyQueue.clear();
        lastEjectedId = null;
        tallyAnnounced = false;
        g.votes.clear();
        renderSharedPanel(server, g);
    }

    public static void onVotingEnter(MinecraftServer server, SaboGame g) {
        g.votes.clear();
        autoVoteFakes(g);
        renderSharedPanel(server, g);
    }

    private static void autoVoteFakes(SaboGame g) {
        // candidate pool: alive players, plus the dead in a final vote.
        List<UUID> candidates = new ArrayList<>();
        for (UUID id : g.roles.keySet()) {
            // Dead players can be candidates only in a final vote. The panel and the click handler
            // use the same rule.
            if (!g.isFinalVote && g.dead.contains(id)) continue;
            candidates.add(id);
        }
        for (UUID fake : g.fakePlayers) {
            if (g.dead.contains(fake)) continue;
            UUID choice;
            // ~20% chance to skip; otherwise pick a random candidate
            // other than self.
            if (RNG.nextFloat() < 0.2f) {
                choice = NULL_UUID;
            } else {
                List<UUID> targets = new ArrayList<>(candidates);
                // UUID is an object, so this removes the fake player's own entry, not an index.
                // With no other candidates left, the fake votes SKIP.
                targets.remove(fake);
                if (targets.isEmpty()) {
                    choice = NULL_UUID;
                } else {
                    choice = targets.get(RNG.nextInt(targets.size()));
                }
            }
            g.votes.put(fake, choice);
        }
    }

    private static final Random RNG = new Random();

    public static void hideAll(MinecraftServer server, SaboGame g) {
        for (UUID id : g.roles.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            // The seat ids and the shared id are both hidden for each online player.
            for (int sid : VOTE_SCREEN_IDS) ServerScreenManager.hide(p, sid);
            ServerScreenManager.hide(p, SHARED_SCREEN_ID);
        }
    }

    /* --------------------------------------------------------------
     * rendering (shared panel + voting UI)
     * -------------------------------------------------------------- */

    /** One panel per player, all facing the same screen center. */
    private static void renderSharedPanel(MinecraftServer server, SaboGame g) {
        // Any other phase builds nothing, and panels already shown stay as they are.
        ScreenContent content = switch (g.phase) {
            case MEETING -> buildDiscussionPanel(server, g);
            case VOTING -> buildVotePanel(server, g);
            case RESOLUTION -> buildTallyPanel(server, g);
            default -> null;
        };
        if (content == null) return;
        Vec3 center = SaboFinalRoom.screenCenter();
        Vec3 normal = SaboFinalRoom.screenNormal();
        // The same content goes to every online player in the game. Offline players are skipped.
        for (UUID id : g.roles.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            ServerScreenManager.showWithId(p, SHARED_SCREEN_ID, center, normal,
                SaboFinalRoom.screenWidth(), SaboFinalRoom.screenHeight(), content);
        }
    }

    /**
     * The countdown text is worked out only when a panel is built, so timers change only when this
     * is called.
     */
    public static void refresh(MinecraftServer server, SaboGame g) {
        renderSharedPanel(server, g);
    }

    private static ScreenContent buildDiscussionPanel(MinecraftServer server, SaboGame g) {
        List<ScreenWidget> ws = new ArrayList<>();
        ws.add(new PanelWidget(new Region(0, 0, 1, 1)));
        ws.add(new TitleBarWidget(new Region(0, 0, 1, 0.12f),
            g.isFinalVote ? "FINAL MEETING" : "EMERGENCY MEETING", null));
        ws.add(new LabelWidget(new Region(0.06f, 0.28f, 0.88f, 0.18f),
            "§e§lDISCUSSION TIME", LabelWidget.Kind.SECTION_HEADER));
        ServerLevel level = server.getLevel(g.dimension);
        // The game runs at 20 ticks per second. If the level is missing, elapsed is 0 and the full
        // time is shown.
        long elapsed = level != null ? (level.getGameTime() - g.phaseStartTick) : 0L;
        // Example: 130 ticks elapsed gives 130/20 = 6, so 9s remain. The result is clamped so it
        // never goes below 0.
        int secsLeft = Math.max(0, SaboFlow.MEETING_SECONDS - (int) (elapsed / 20L));
        String timerColor = secsLeft <= 3 ? "§c" : secsLeft <= 7 ? "§e" : "§a";
        ws.add(new LabelWidget(new Region(0.06f, 0.48f, 0.88f, 0.20f),
            timerColor + "§l" + secsLeft + "s", LabelWidget.Kind.SECTION_HEADER));
        ws.add(new LabelWidget(new Region(0.06f, 0.74f, 0.88f, 0.08f),
            "§7Voting opens when timer hits 0.", LabelWidget.Kind.CAPTION));
        return new ScreenLayout(Theme.darkBlue(), 0, ws).compile();
    }

    private static ScreenContent buildVotePanel(MinecraftServer server, SaboGame g) {
        List<ScreenWidget> ws = new ArrayList<>();
        ws.add(new PanelWidget(new Region(0, 0, 1, 1)));
        ws.add(new TitleBarWidget(new Region(0, 0, 1, 0.12f), g.isFinalVote ? "FINAL VOTE" : "VOTE", null));
        ServerLevel level = server.getLevel(g.dimension);
        long elapsed = level != null ? (level.getGameTime() - g.phaseStartTick) : 0L;
        // Example: 410 ticks elapsed gives 20 seconds, so 10s remain and the timer shows yellow.
        int secsLeft = Math.max(0, SaboFlow.VOTING_SECONDS - (int) (elapsed / 20L));
        String timerColor = secsLeft <= 5 ? "§c" : secsLeft <= 10 ? "§e" : "§a";
        ws.add(new LabelWidget(new Region(0.06f, 0.13f, 0.88f, 0.05f),
            "§7Time left: " + timerColor + secsLeft + "s",
            LabelWidget.Kind.CAPTION));
        ws.add(new LabelWidget(new Region(0.06f, 0.18f, 0.88f, 0.05f),
            "§fPick the impostor, or SKIP.", LabelWidget.Kind.CAPTION));
        // candidates: alive players (plus dead pool in final vote).
        int col = 0, row = 0, perRow = 5;
        final float btnW = 0.18f, btnH = 0.12f, gap = 0.012f;
        final float gridX = 0.04f, gridY = 0.27f;
        for (UUID id : g.roles.keySet()) {
            boolean dead = g.dead.contains(id);
            if (dead && !g.isFinalVote) continue;
            String name = g.displayName(id, server);
            if (dead) name = name + " §8(dead)";
            // Each button sits 0.192 further along the row than the last. The fifth column spans
            // 0.808 to 0.988. Four rows end at 0.786, above SKIP at 0.82, so 20 candidates fit; a
            // fifth row would overlap SKIP.
            float x = gridX + col * (btnW + gap);
            float y = gridY + row * (btnH + gap);
            // The button id is the prefix followed by the candidate's UUID string, and
            // onVoteButton parses it back.
            ws.add(new ActionWidget(new Region(x, y, btnW, btnH),
                VOTE_BUTTON_PREFIX + id, name,
                dead ? ActionWidget.Style.SECONDARY : ActionWidget.Style.PRIMARY));
            col++;
            if (col >= perRow) { col = 0; row++; }
        }
        // SKIP button at bottom
        ws.add(new ActionWidget(new Region(0.34f, 0.82f, 0.32f, 0.13f),
            SKIP_BUTTON_ID, "SKIP", ActionWidget.Style.SECONDARY));
        return new ScreenLayout(Theme.darkBlue(), 0, ws).compile();
    }

    /** Animated tally display: each row shows votes-so-far and a bar. */
    private static ScreenContent buildTallyPanel(MinecraftServer server, SaboGame g) {
        List<ScreenWidget> ws = new ArrayList<>();
        ws.add(new PanelWidget(new Region(0, 0, 1, 1)));
        ws.add(new TitleBarWidget(new Region(0, 0, 1, 0.12f),
            tallyAnnounced ? "RESULT" : "COUNTING VOTES…", null));

        if (tallyAnnounced) {
            String banner;
            if (lastEjectedId == null) {
                banner = "§7§lNo one was ejected.";
            } else {
                banner = "§c§l" + g.displayName(lastEjectedId, server) + " §r§cwas ejected.";
            }
            ws.add(new LabelWidget(new Region(0.06f, 0.13f, 0.88f, 0.04f),
                banner, LabelWidget.Kind.CAPTION));
        }

        float startY = 0.18f;
        float rowH = 0.064f;
        float nameX = 0.06f, nameW = 0.32f;
        float countX = 0.40f, countW = 0.08f;
        float barX = 0.50f, barW = 0.45f;

        int row = 0;
        // The tally lists every player with a role, including dead ones who were not candidates.
        for (UUID id : g.roles.keySet()) {
            float y = startY + row * rowH;
            String name = g.displayName(id, server);
            int count = tallyCounts.getOrDefault(id, 0);
            // The bar is capped at 12 blocks, while the label beside it shows the true count.
            String bar = "█".repeat(Math.min(count, 12));
            boolean dead = g.dead.contains(id);
            String nameColor = dead ? "§8" : "§f";
            ws.add(new LabelWidget(new Region(nameX, y, nameW, rowH - 0.005f),
                nameColor + name, LabelWidget.Kind.BODY));
            ws.add(new LabelWidget(new Region(countX, y, countW, rowH - 0.005f),
                "§7(" + count + ")", LabelWidget.Kind.BODY));
            ws.add(new LabelWidget(new Region(barX, y, barW, rowH - 0.005f),
                "§c" + bar, LabelWidget.Kind.BODY));
            row++;
        }
        // SKIP row
        float y = startY + row * rowH + 0.01f;
        // Skip votes are counted under NULL_UUID.
        int skipCount = tallyCounts.getOrDefault(NULL_UUID, 0);
        String skipBar = "█".repeat(Math.min(skipCount, 12));
        ws.add(new LabelWidget(new Region(nameX, y, nameW, rowH - 0.005f),
            "§7SKIP", LabelWidget.Kind.BODY));
        ws.add(new LabelWidget(new Region(countX, y, countW, rowH - 0.005f),
            "§7(" + skipCount + ")", LabelWidget.Kind.BODY));
        ws.add(new LabelWidget(new Region(barX, y, barW, rowH - 0.005f),
            "§e" + skipBar, LabelWidget.Kind.BODY));

        return new ScreenLayout(Theme.darkBlue(), 0, ws).compile();
    }

    /** Display name for a vote target: SKIP, the online player's name, or a short UUID prefix. */
    private static String safeName(ServerPlayer voter, UUID id) {
        if (NULL_UUID.equals(id)) return "SKIP";
        MinecraftServer server = voter.level().getServer();
        // Without a server, the name falls back to the first six characters of the UUID string.
        if (server == null) return id.toString().substring(0, 6);
        ServerPlayer p = server.getPlayerList().getPlayer(id);
        return p != null ? p.getName().getString() : id.toString().substring(0, 6);
    }

    /* --------------------------------------------------------------
     * vote handling
     * -------------------------------------------------------------- */

    public static final String SKIP_BUTTON_ID = "vote:skip";
    public static final String VOTE_BUTTON_PREFIX = "vote:player:";

    private static void onVoteButton(ServerPlayer voter, String buttonId) {
        SaboGame g = SaboGame.of(voter.getUUID());
        if (g == null) return;
        // Clicks count only during VOTING and only from living players.
        if (g.phase != SaboGame.Phase.VOTING) return;
        if (g.dead.contains(voter.getUUID())) return;
        UUID choice;
        if (SKIP_BUTTON_ID.equals(buttonId)) {
            choice = NULL_UUID;
        } else if (buttonId.startsWith(VOTE_BUTTON_PREFIX)) {
            try {
                // A malformed UUID after the prefix is ignored without any message.
                choice = UUID.fromString(buttonId.substring(VOTE_BUTTON_PREFIX.length()));
            } catch (IllegalArgumentException e) {
                return;
            }
            // A target must have a role. Dead targets are allowed only in a final vote, and voting
            // for yourself is not allowed. These match the candidates shown in buildVotePanel.
            if (!g.roles.containsKey(choice)) return;
            if (g.dead.contains(choice) && !g.isFinalVote) return;
            // can't vote for self
            if (choice.equals(voter.getUUID())) return;
        } else return;
        // Votes are keyed by voter, so a later click replaces the earlier vote.
        g.votes.put(voter.getUUID(), choice);
        voter.sendSystemMessage(Component.literal("Vote recorded.")
            .withStyle(ChatFormatting.GOLD));
    }

    /* --------------------------------------------------------------
     * tally animation
     * -------------------------------------------------------------- */

    /** Votes waiting to be added to the tally one at a time so the bars "grow". */
    private static final List<UUID> tallyQueue = new ArrayList<>();
    /**
     * LinkedHashMap keeps keys in the order they first appear in the shuffled queue, so the order
     * of tied entries changes from run to run.
     */
    private static final Map<UUID, Integer> tallyCounts = new LinkedHashMap<>();
    private static long lastTallyTickAt = -1L;
    private static UUID lastEjectedId = null;
    /** Set once after the animation finishes so the result banner shows. */
    private static boolean tallyAnnounced = false;

    public static void onResolutionEnter(MinecraftServer server, SaboGame g) {
        startTally(server, g);
    }

    private static void startTally(MinecraftServer server, SaboGame g) {
        tallyQueue.clear();
        tallyCounts.clear();
        lastEjectedId = null;
        tallyAnnounced = false;
        // shuffle vote order for suspense
        List<UUID> queued = new ArrayList<>(g.votes.values());
        Collections.shuffle(queued, RNG);
        tallyQueue.addAll(queued);
        // remember the game time the tally started at
        ServerLevel level = server.getLevel(g.dimension);
        // If the level is missing, this is -1, the same value that means no tally is running.
        lastTallyTickAt = level != null ? level.getGameTime() : -1L;
        // render initial zero-state panel
        renderSharedPanel(server, g);
        SaboFlow.announce(server, g, Component.literal("Counting votes…")
            .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * Game time of the last tally step, or -1 when no tally is running.
     */
    public static long lastTallyTickAt() { return lastTallyTickAt; }
    public static void noteTallyTick(long now) { lastTallyTickAt = now; }

    /**
     * Add the next vote to the tally. Re-renders the panel. Returns
     * {@code true} if more work remains; {@code false} once the queue
     * is drained.
     */
    public static boolean stepTally(MinecraftServer server, SaboGame g) {
        if (tallyQueue.isEmpty()) return false;
        // Votes are taken in FIFO order from the shuffled queue.
        UUID next = tallyQueue.remove(0);
        tallyCounts.merge(next, 1, Integer::sum);
        renderSharedPanel(server, g);
        // This returns false on the step that takes the last vote, as well as when the queue was
        // already empty.
        return !tallyQueue.isEmpty();
    }

    /** Whether the tally animation has more votes to add. */
    public static boolean tallyHasMore() { return !tallyQueue.isEmpty(); }

    /**
     * Picks the most-voted player (ties or skip-as-most-voted eject no one),
     * applies the ejection, sets the final-vote win flag and renders the
     * result panel.
     */
    public static void finishTally(MinecraftServer server, SaboGame g) {
        // maxCount starts at 0, so with no votes at all the tied list stays empty and no one is
        // ejected.
        int maxCount = 0;
        for (int n : tallyCounts.values()) if (n > maxCount) maxCount = n;
        List<UUID> tied = new ArrayList<>();
        for (var e : tallyCounts.entrySet()) {
            if (e.getValue() == maxCount) tied.add(e.getKey());
        }
        UUID ejected = null;
        int skipCount = tallyCounts.getOrDefault(NULL_UUID, 0);
        // Ejection needs a single top target with strictly more votes than SKIP. Example: A 3, B
        // 3, SKIP 1 is a tie and no one is ejected; A 3, SKIP 2 ejects A; A 2, SKIP 2 ejects no
        // one.
        if (maxCount > 0 && maxCount > skipCount
            && tied.size() == 1 && !tied.get(0).equals(NULL_UUID)) {
            ejected = tied.get(0);
        }
        if (ejected != null) applyEjection(server, g, ejected);
        lastEjectedId = ejected;
        tallyAnnounced = true;
        // Only a final vote sets the win flag. Ordinary meetings leave crewmatesWonFinalVote
        // unchanged.
        if (g.isFinalVote) {
            // crewmates win the final vote only if an impostor was ejected.
            g.crewmatesWonFinalVote = ejected != null
                && g.roles.get(ejected) == SaboGame.Role.IMPOSTOR;
        }
        renderSharedPanel(server, g);
        // Setting this back to -1 marks that no tally is running.
        lastTallyTickAt = -1L;
    }

    /**
     * Apply the ejection: mark the player dead, announce it in chat and
     * kill them if they are online.
     */
    private static void applyEjection(MinecraftServer server, SaboGame g, UUID id) {
        // The player is marked dead even when offline. Only an online player is also killed.
        g.dead.add(id);
        ServerPlayer victim = server.getPlayerList().getPlayer(id);
        String name = g.displayName(id, server);
        SaboFlow.announce(server, g, Component.literal(name + " was ejected.")
            .withStyle(ChatFormatting.RED));
        if (victim != null) {
            // kill the ejected player
            victim.setHealth(0);
        }
    }
}
