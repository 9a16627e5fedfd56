package me.almetia.sabocraft.game;

import java.util.UUID;

import me.almetia.engine.player.PlayerInventoryStash;
import me.almetia.sabocraft.SabocraftMod;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Sabocraft server-side lifecycle hooks. Entry point is {@link #init()}.
 *
 * <p>Handles:
 * <ul>
 *   <li><b>Message suppression</b> — advancement and death messages are
 *       disabled server-wide on server start.</li>
 *   <li><b>Player death → spectator</b> — dying during a round puts the player
 *       in spectator + flags {@link SaboGame#dead}; if no crewmate is left
 *       during IN_GAME, the impostors win.</li>
 *   <li><b>Disconnect → drop from game</b> — removes them from
 *       {@link SaboGame#roles} and the other per-player round state.</li>
 * </ul>
 */
public final class SaboLifecycle {
    private SaboLifecycle() {}

    public static void init() {
        ServerLifecycleEvents.SERVER_STARTED.register(SaboLifecycle::onServerStarted);

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                onDisconnect(handler.getPlayer()));

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer p) onPlayerDeath(p);
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                onPlayerRespawn(newPlayer));
    }

    // ================================================================

    private static void onServerStarted(MinecraftServer server) {
        // This runs on every server start, so both gamerules are forced off even if the world
        // saved them as on.
        GameRules rules = server.getGameRules();
        // Disable advancement messages server-wide.
        rules.set(GameRules.SHOW_ADVANCEMENT_MESSAGES, false, server);
        // Disable vanilla death messages so Sabocraft's own messages stay the signal.
        rules.set(GameRules.SHOW_DEATH_MESSAGES, false, server);
        SabocraftMod.LOGGER.info("Sabocraft: showAdvancementMessages + showDeathMessages disabled server-wide.");
    }

    private static void onDisconnect(ServerPlayer p) {
        if (p == null) return;
        // Only participants of the current round are handled.
        SaboGame g = SaboGame.of(p.getUUID());
        if (g == null) return;
        UUID id = p.getUUID();
        // Leaving removes the player from roles without ending the round; the last-crewmate check
        // runs only on death.
        g.roles.remove(id);
        g.dead.remove(id);
        g.priorPositions.remove(id);
        g.votes.remove(id);
        // The leaver's stashed inventory is discarded, since endGame restores only players who are
        // still online.
        PlayerInventoryStash.discard(id);
        MinecraftServer server = p.level().getServer();
        if (server != null) {
            // Sent after removal, so the leaver is not among the recipients.
            SaboFlow.announce(server, g, Component.literal(p.getName().getString() + " left the round.")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    private static void onPlayerDeath(ServerPlayer p) {
        SaboGame g = SaboGame.of(p.getUUID());
        if (g == null) return;
        UUID id = p.getUUID();
        // Duplicate death events for the same player are ignored.
        if (g.dead.contains(id)) return;
        g.dead.add(id);
        MinecraftServer server = p.level().getServer();
        if (server != null) {
            // Force spectator mode on a later server task, looking the player
            // up again by UUID.
            server.execute(() -> {
                // Looked up again by UUID because respawn creates a new ServerPlayer, so the
                // object passed to the death hook may no longer be the live one.
                ServerPlayer fresh = server.getPlayerList().getPlayer(id);
                if (fresh != null) fresh.setGameMode(GameType.SPECTATOR);
            });
            SaboFlow.announce(server, g, Component.literal(p.getName().getString() + " has died.")
                    .withStyle(ChatFormatting.GRAY));
        }
        // If the last crewmate died, impostors win the round immediately.
        if (g.aliveCrewmates() == 0 && g.aliveImpostors() > 0
                && g.phase == SaboGame.Phase.IN_GAME) {
            // Fires only during IN_GAME and only while an impostor is alive; a death during a
            // meeting or vote doesn't end the round here.
            SaboFlow.transitionTo(SaboGame.Phase.CELEBRATION);
        }
    }

    private static void onPlayerRespawn(ServerPlayer p) {
        if (p == null) return;
        SaboGame g = SaboGame.current();
        // current() is enough here, because only a participant's UUID can be in the dead set.
        if (g == null) return;
        if (!g.dead.contains(p.getUUID())) return;
        // Dead players stay in spectator mode across respawns.
        p.setGameMode(GameType.SPECTATOR);
    }
}
