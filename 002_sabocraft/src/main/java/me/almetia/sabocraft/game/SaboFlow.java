package me.almetia.sabocraft.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import me.almetia.engine.label.ServerLabelManager;
import me.almetia.engine.player.PlayerInventoryStash;
import me.almetia.engine.screen.ScreenContent;
import me.almetia.engine.screen.ScreenId;
import me.almetia.engine.screen.ServerScreenManager;
import me.almetia.engine.screen.ui.Theme;
import me.almetia.engine.screen.ui.layout.ScreenLayout;
import me.almetia.engine.teleport.SafeTeleport;
import me.almetia.sabocraft.SabocraftMod;
import me.almetia.sabocraft.item.SaboItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Sabocraft high-level flow:
 * <ul>
 *   <li>{@link #beginGame} — assign roles, set phase IN_GAME.</li>
 *   <li>{@link #endGame} — restore players, teleport home, drop server-side visuals,
 *       clear {@link SaboGame}.</li>
 *   <li>{@link #transitionTo} — move between phases mid-game and dispatch the per-phase
 *       hook (room repaint, vote handling, overlay show, etc.).</li>
 * </ul>
 *
 * <p>Role-assignment is a shuffle of the roster. All message broadcast + chat
 * announcement helpers also live here.</p>
 */
public final class SaboFlow {
    private SaboFlow() {}

    /**
     * One unseeded generator shared by every round, so role draws can't be replayed between runs.
     */
    private static final Random RNG = new Random();

    // ================================================================
    // Phase durations (seconds)
    // ================================================================

    public static final int MEETING_SECONDS     = 15;
    public static final int VOTING_SECONDS      = 30;
    public static final int RESOLUTION_SECONDS  = 5;
    public static final int CELEBRATION_SECONDS = 10;

    /**
     * Start a new round. Every player in the roster is entered into
     * {@link SaboGame#roles}; we then assign crewmate/impostor, broadcast the role
     * reveal, hand out the round items and flip {@link SaboGame#phase} to IN_GAME.
     */
    public static void beginGame(ServerLevel level, Collection<ServerPlayer> roster) {
        // Clear any leftover final-room state from a previous round before
        // generating the new one.
        SaboFinalRoom.clearAll(level);
        // The room is built only after clearAll, so blocks left by an earlier round can't survive
        // into this one.
        SaboFinalRoom.build(level);

        // begin replaces the static current round outright; an earlier SaboGame object is dropped
        // here without going through endGame.
        SaboGame g = SaboGame.begin(level);
        g.phaseStartTick = level.getGameTime();
        for (ServerPlayer p : roster) {
            // Every roster entry starts as CREWMATE so assignRoles sees the full key set; a player
            // listed twice keeps a single entry.
            g.roles.put(p.getUUID(), SaboGame.Role.CREWMATE);
        }
        // Roles must be final before announceRoles reads them. The phase flip comes last, so
        // isRunning() stays false while setup runs.
        assignRoles(g);
        announceRoles(level.getServer(), g);
        issueRoleItems(level.getServer(), g);
        g.phase = SaboGame.Phase.IN_GAME;
        // The start tick is taken again after the reveal so the IN_GAME timer measures from the
        // flip.
        g.phaseStartTick = level.getGameTime();
    }

    /** Tear down the round and send players home. */
    public static void endGame(MinecraftServer server, String reason) {
        SaboGame g = SaboGame.current();
        if (g == null) return;

        // Always tear down any lingering client-side overlay.
        SaboVoting.hideAll(server, g);

        // Hide any server-side win-tint panels.
        hideWinTint(server, g);

        // Hide any impostor reveal labels.
        hideRevealLabels(server);

        // Always release everyone from the meeting room.
        SaboMeeting.unseatAll(server);

        ServerLevel level = server.getLevel(g.dimension);

        // Iterates a copy of the keys so changes to roles during restore and teleport can't break
        // the loop.
        for (UUID id : new ArrayList<>(g.roles.keySet())) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // Offline participants are skipped; their stash and prior position are left untouched
            // here.
            if (p == null) continue;
            PlayerInventoryStash.restore(p);
            p.setGameMode(GameType.SURVIVAL);
            p.heal(p.getMaxHealth());
            // 20 is the full vanilla food bar.
            p.getFoodData().setFoodLevel(20);
            // Only the round's items are taken away; the player's own, and those a meeting's stash
            // gave back, stay.
            var inv = p.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                if (SaboItems.kindOf(inv.getItem(i)) != null) inv.setItem(i, ItemStack.EMPTY);
            }

            SaboGame.PriorPosition prior = g.priorPositions.get(id);
            if (prior != null) teleportToPrior(p, prior);
            p.sendSystemMessage(Component.literal("\u00A77Sabocraft round ended: \u00A7f" + reason));
        }

        // The final room is only cleared while the round's dimension is still loaded.
        if (level != null) {
            // Strip the final room before we drop the SaboGame reference.
            SaboFinalRoom.clearAll(level);
        }
        // Reset on the instance too, so anything still holding this object sees NOT_RUNNING once
        // the static reference is gone.
        g.phase = SaboGame.Phase.NOT_RUNNING;
        g.crewmatesWonFinalVote = false;
        g.fakePlayers.clear();
        g.fakeNames.clear();
        // Reset the meeting room so the next round starts clean.
        SaboMeeting.resetRoom();
        // Reset per-round ticker state so nothing carries into the next round.
        SaboTicker.resetRoundState();
        // Cleared last, so every teardown step above can still reach the round through
        // SaboGame.current().
        SaboGame.clear();
        SabocraftMod.LOGGER.info("Sabocraft: round ended \u2014 {}", reason);
    }

    // ================================================================
    // Phase transitions
    // ================================================================

    /**
     * Enter the given phase: update state and fire the phase's entry hook
     * (repaint the meeting room, show the client overlay, resolve votes,
     * etc.). The server is looked up via {@link SaboTicker#lastServer()};
     * does nothing if no round is running, the phase is unchanged, or the
     * server or round dimension is unavailable.
     */
    public static void transitionTo(SaboGame.Phase next) {
        SaboGame g = SaboGame.current();
        if (g == null) return;
        // Re-entering the current phase is ignored, so each entry hook fires once per change.
        if (g.phase == next) return;
        MinecraftServer server = SaboTicker.lastServer();
        // Without a recorded server the request is dropped and the phase stays as it was; callers
        // get no signal.
        if (server == null) return;
        ServerLevel level = server.getLevel(g.dimension);
        if (level == null) return;
        SaboGame.Phase prev = g.phase;
        // Phase and start tick change before any hook runs, so hooks and timers already see the
        // new phase.
        g.phase = next;
        g.phaseStartTick = level.getGameTime();

        SabocraftMod.LOGGER.info("Sabocraft: phase {} \u2192 {}", prev, next);
        switch (next) {
            case MEETING -> {
                announce(server, g, Component.literal(
                        g.isFinalVote ? "TASK COMPLETE — final vote! Discuss." : "Emergency meeting — discuss!")
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
                SaboMeeting.onMeetingEnter(server, level, g);
                SaboVoting.onMeetingPhaseEnter(server, g);
            }
            case VOTING -> {
                announce(server, g, Component.literal("Voting begins — cast your ballot.")
                        .withStyle(ChatFormatting.GOLD));
                SaboVoting.onVotingEnter(server, g);
            }
            case RESOLUTION -> SaboVoting.onResolutionEnter(server, g);
            // The winner comes only from crewmatesWonFinalVote. Any route into CELEBRATION without
            // that flag set, such as the last crewmate dying, counts as an impostor win.
            case CELEBRATION -> {
                // Decide the winner up front so every surface (blocks, tint,
                // title, chat) agrees.
                boolean impostorsWon = !g.crewmatesWonFinalVote;
                SaboMeeting.colorRoom(server, level, g, impostorsWon);
                // Big screen-filling title — slow fade so players can fully read it.
                announceWinTitle(server, g, impostorsWon);
                announce(server, g,
                        impostorsWon
                                ? Component.literal("Impostor wins.").withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                                : Component.literal("Crewmates win!").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                // Reveal the impostor as a floating label + chat name.
                revealImpostor(server, g);
                // Translucent winning-colour tint projected 0.6 blocks in front of
                // every player's view.
                showWinTint(server, g, impostorsWon);
            }
            // endGame clears the round, so CLEANUP is never held as a lasting phase.
            case CLEANUP -> endGame(server, "round complete");
            // NOT_RUNNING and IN_GAME have no entry hook.
            default -> {}
        }
    }

    // ================================================================
    // Role assignment
    // ================================================================

    public static void assignRoles(SaboGame g) {
        // Shuffles a copy. In a LinkedHashMap, put on an existing key doesn't move it, so the
        // roles map keeps roster order and its iteration order reveals nothing about who is
        // impostor.
        List<UUID> ids = new ArrayList<>(g.roles.keySet());
        Collections.shuffle(ids, RNG);
        // The first impostorCount shuffled ids become impostors. Example: five players with the
        // default count of 1 give one impostor and four crewmates. An empty map assigns nothing,
        // and the uncapped default makes a lone player the impostor.
        int impostorCount = SaboGame.impostorCountFor(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            g.roles.put(ids.get(i), i < impostorCount ? SaboGame.Role.IMPOSTOR : SaboGame.Role.CREWMATE);
        }
    }

    /**
     * Title timings are in ticks: 10 fade-in, 80 stay, 20 fade-out, about 0.5 s, 4 s and 1 s at 20
     * ticks per second.
     */
    private static void announceRoles(MinecraftServer server, SaboGame g) {
        // Big title/subtitle role reveal — slow fade-in and fade-out so players get a
        // proper "you are X" moment. Players not online are skipped.
        final ClientboundSetTitlesAnimationPacket animation =
                new ClientboundSetTitlesAnimationPacket(10, 80, 20);
        // Compose the impostor team list once; impostors see it when there is
        // more than one of them.
        List<String> impostorNames = new ArrayList<>();
        // Only online impostors are named, so the team line and its size check count online ones
        // only.
        for (Map.Entry<UUID, SaboGame.Role> e : g.roles.entrySet()) {
            if (e.getValue() == SaboGame.Role.IMPOSTOR) {
                ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
                if (p != null) impostorNames.add(p.getName().getString());
            }
        }
        String impostorList = String.join(", ", impostorNames);
        for (Map.Entry<UUID, SaboGame.Role> e : g.roles.entrySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) continue;
            Component title;
            Component subtitle;
            if (e.getValue() == SaboGame.Role.IMPOSTOR) {
                title    = Component.literal("IMPOSTOR").withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
                subtitle = Component.literal("Kill all crewmates").withStyle(ChatFormatting.GRAY);
            } else {
                title    = Component.literal("CREWMATE").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
                subtitle = Component.literal("Complete the task").withStyle(ChatFormatting.GRAY);
            }
            // Animation and subtitle go first; the client shows the subtitle together with the
            // title when the title packet arrives.
            p.connection.send(animation);
            p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            p.connection.send(new ClientboundSetTitleTextPacket(title));

            if (e.getValue() == SaboGame.Role.IMPOSTOR) {
                p.sendSystemMessage(Component.literal("You are the IMPOSTOR.")
                        .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
                if (impostorNames.size() > 1) {
                    p.sendSystemMessage(Component.literal(
                            "Your team: " + impostorList).withStyle(ChatFormatting.RED));
                }
            } else {
                p.sendSystemMessage(Component.literal("You are a CREWMATE.")
                        .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
                p.sendSystemMessage(Component.literal("Your shared task:")
                        .withStyle(ChatFormatting.GRAY));
                p.sendSystemMessage(SaboEndTask.TASK_DESCRIPTION);
            }
        }
    }

    /**
     * Hand every online player the round items:
     * <ul>
     *   <li>Tutorial book</li>
     *   <li>Meeting button</li>
     * </ul>
     * Called both from {@link #beginGame} and from {@link #republishRoles}.
     */
    private static void issueRoleItems(MinecraftServer server, SaboGame g) {
        // Items are added on every call, so republishRoles hands out a second book and button.
        for (Map.Entry<UUID, SaboGame.Role> e : g.roles.entrySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p == null) continue;
            p.getInventory().add(SaboItems.tutorialBook());
            p.getInventory().add(SaboItems.meetingButton());
            // Pushes the changed slots to the client straight away.
            p.inventoryMenu.broadcastChanges();
        }
    }

    /**
     * Slow fade-in / long stay / slow fade-out so the win/lose announcement can be
     * fully read by the player before it fades.
     */
    static void announceWinTitle(MinecraftServer server, SaboGame g, boolean impostorsWon) {
        // Ticks: 5 in, 100 stay, 30 out, about 0.25 s, 5 s and 1.5 s.
        final ClientboundSetTitlesAnimationPacket animation =
                new ClientboundSetTitlesAnimationPacket(5, 100, 30);
        Component title = impostorsWon
                ? Component.literal("IMPOSTOR WINS").withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                : Component.literal("CREWMATES WIN").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
        Component subtitle = impostorsWon
                ? Component.literal("The impostor survived.").withStyle(ChatFormatting.GRAY)
                : Component.literal("The impostor is gone.").withStyle(ChatFormatting.GRAY);
        for (UUID id : g.roles.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            p.connection.send(animation);
            p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            p.connection.send(new ClientboundSetTitleTextPacket(title));
        }
    }

    /**
     * Show every online player a label reading "IMPOSTOR" plus the impostor's
     * name above each impostor (or above the final room's centre if the
     * impostor is offline), then announce the impostor names in chat. Labels
     * are tracked so {@link #hideRevealLabels} can remove them at round cleanup.
     */
    private static void revealImpostor(MinecraftServer server, SaboGame g) {
        List<String> impostorNames = new ArrayList<>();
        for (Map.Entry<UUID, SaboGame.Role> e : g.roles.entrySet()) {
            if (e.getValue() != SaboGame.Role.IMPOSTOR) continue;
            ServerPlayer impostor = server.getPlayerList().getPlayer(e.getKey());
            // An offline impostor is named by the first six characters of its UUID string.
            String name = impostor != null ? impostor.getName().getString() : e.getKey().toString().substring(0, 6);
            impostorNames.add(name);
            // Anchor the banner ~2.2 blocks above the impostor's feet so it
            // sits just above their head.
            Vec3 anchor;
            if (impostor != null) {
                anchor = impostor.position().add(0.0, 2.2, 0.0);
            } else {
                // The +0.5 offsets put the label over the middle of the centre block rather than
                // its corner.
                anchor = new Vec3(
                        SaboFinalRoom.CENTER.getX() + 0.5,
                        SaboFinalRoom.CENTER.getY() + 2.0,
                        SaboFinalRoom.CENTER.getZ() + 0.5);
            }
            // Same label text for every viewer.
            for (UUID viewerId : g.roles.keySet()) {
                // Each viewer gets one label per impostor. The id is filed under the viewer,
                // because hiding it later needs both the player and the id.
                ServerPlayer viewer = server.getPlayerList().getPlayer(viewerId);
                if (viewer == null) continue;
                int labelId = ServerLabelManager.show(
                        viewer,
                        anchor,
                        new Vec3(0, 0, 1),
                        "§c§lIMPOSTOR",
                        "§f" + name,
                        true,
                        false);
                revealLabelIds.computeIfAbsent(viewer.getUUID(), k -> new ArrayList<>()).add(labelId);
            }
        }
        announce(server, g, Component.literal("The impostor was: "
                + String.join(", ", impostorNames))
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
    }

    /** uuid → labelId map so {@link #hideRevealLabels} can clean up at round close. */
    private static final Map<UUID, List<Integer>> revealLabelIds = new HashMap<>();

    /**
     * Re-send the role title packets and role messages to every online player
     * and hand out the round items again.
     */
    public static void republishRoles(MinecraftServer server, SaboGame g) {
        // Sends the same packets and chat as the round start, so players who already hold the
        // items get duplicates.
        announceRoles(server, g);
        issueRoleItems(server, g);
    }

    // ================================================================
    // Win tint — translucent colour panel projected in front of every
    // player's view when CELEBRATION begins. Tagged with a stable screen
    // id so it can be hidden again at round end.
    // ================================================================

    private static final int TINT_SCREEN_ID =
            ScreenId.of(SabocraftMod.MOD_ID, "win-tint");

    /**
     * Project a tinted panel 0.6 blocks in front of every online player's
     * camera. Colour: half-transparent red for impostor win, half-transparent
     * green for crewmate win. Each player needs their own panel because
     * they're in different positions — the helper iterates the roster and
     * shows one per player, using the fixed {@link #TINT_SCREEN_ID}.
     */
    public static void showWinTint(MinecraftServer server, SaboGame g, boolean impostorsWon) {
        // ARGB packed as 0xAARRGGBB so the alpha is honoured; opaque alpha
        // 0xFF would hide the room behind the panel.
        int color = impostorsWon ? 0x80E0303F : 0x8040C040;
        // Compiled once and shared by every player's panel; only position and facing differ per
        // player.
        ScreenContent tintContent =
                new ScreenLayout(
                        Theme.darkBlue(), color, List.of()).compile();
        for (UUID id : g.roles.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            Vec3 eye = p.getEyePosition();
            Vec3 fwd = p.getViewVector(1f);
            // 0.6 blocks ahead of the eye, facing back towards the player.
            Vec3 center = eye.add(fwd.scale(0.60));
            // The normal points back along the view so the panel faces the player.
            Vec3 normal = fwd.scale(-1).normalize();
            ServerScreenManager.showWithId(
                    p, TINT_SCREEN_ID, center, normal,
                    8f, 8f, tintContent);
        }
    }

    private static void hideWinTint(MinecraftServer server, SaboGame g) {
        // Every panel uses the same fixed id, so one hide call per online player removes it.
        for (UUID id : g.roles.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            ServerScreenManager.hide(p, TINT_SCREEN_ID);
        }
    }

    /**
     * Remove all labels shown in {@link #revealImpostor}. Called on round
     * cleanup so the floating "IMPOSTOR" + name overlays don't linger into
     * the next game. Players no longer online are skipped; the tracking map
     * is cleared either way.
     */
    private static void hideRevealLabels(MinecraftServer server) {
        for (Map.Entry<UUID, List<Integer>> entry : revealLabelIds.entrySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(entry.getKey());
            // Ids held for offline viewers are not hidden; they are dropped by the clear below.
            if (p == null) continue;
            for (int labelId : entry.getValue()) {
                ServerLabelManager.hide(p, labelId);
            }
        }
        // The map is static and outlives a round, so it is emptied on every teardown.
        revealLabelIds.clear();
    }

    // ================================================================
    // Chat helpers
    // ================================================================

    public static void announce(MinecraftServer server, SaboGame g, Component msg) {
        // Only online participants receive it; fakes have no ServerPlayer and are skipped.
        for (UUID id : g.roles.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null) p.sendSystemMessage(msg);
        }
    }

    public static void teleportToPrior(ServerPlayer p, SaboGame.PriorPosition prior) {
        MinecraftServer server = p.level().getServer();
        // If either lookup fails, the player stays where they are and gets no message.
        if (server == null) return;
        ServerLevel target = server.getLevel(prior.dimension());
        if (target == null) return;
        SafeTeleport.teleport(p, target,
                new Vec3(prior.x(), prior.y(), prior.z()),
                prior.yaw(), prior.pitch());
    }
}
