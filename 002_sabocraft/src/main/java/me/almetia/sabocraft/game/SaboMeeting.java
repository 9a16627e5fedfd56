package me.almetia.sabocraft.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.almetia.engine.player.PlayerInventoryStash;
import me.almetia.engine.teleport.SafeTeleport;
import me.almetia.sabocraft.SabocraftMod;
import me.almetia.sabocraft.item.SaboItems;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Phase coordinator for the MEETING / VOTING / RESOLUTION window. Owns:
 *
 * <ul>
 *   <li>The meeting-button item-click listener — turns a use of the "meeting_button"
 *       item into a meeting call, decrementing the stack and starting the phase.</li>
 *   <li>The MEETING phase-enter action — stashes every participant's inventory + prior
 *       position, teleports them to the {@link SaboFinalRoom} seats, and heals living
 *       players.</li>
 *   <li>Seat tracking — keeps seated players mounted on their chairs.</li>
 *   <li>The RESOLUTION phase-exit action — unstashes inventories, teleports everyone back
 *       to their prior positions.</li>
 * </ul>
 */
public final class SaboMeeting {

    private SaboMeeting() {}

    // =========================================================================
    // Item interactions
    // =========================================================================

    public static void init() {
        // Right-click on empty air, or on any block, with the meeting button in hand
        // starts a meeting. Fabric's UseItemCallback / UseBlockCallback cover both.
        UseItemCallback.EVENT.register(SaboMeeting::onUseItem);
        // Both hooks apply the same filter, so clicking air or a block with the button behaves the
        // same way.
        UseBlockCallback.EVENT.register(SaboMeeting::onUseBlock);
    }

    private static InteractionResult onUseItem(Player player, Level level, InteractionHand hand) {
        if (level.isClientSide()) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        ItemStack stack = sp.getItemInHand(hand);
        if (!SaboItems.is(stack, SaboItems.KIND_MEETING_BUTTON)) return InteractionResult.PASS;
        return handleMeetingButton(sp, stack);
    }

    private static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        ItemStack stack = sp.getItemInHand(hand);
        if (!SaboItems.is(stack, SaboItems.KIND_MEETING_BUTTON)) return InteractionResult.PASS;
        return handleMeetingButton(sp, stack);
    }

    /**
     * A refused click still returns SUCCESS, so the click is used up and does nothing else. PASS
     * is returned only when the player is not in a game or the item is not the button, which lets
     * normal item use go ahead.
     */
    private static InteractionResult handleMeetingButton(ServerPlayer p, ItemStack stack) {
        SaboGame g = SaboGame.of(p.getUUID());
        if (g == null) return InteractionResult.PASS;
        if (g.dead.contains(p.getUUID())) {
            p.sendSystemMessage(Component.literal("Dead players can't call meetings.")
                .withStyle(ChatFormatting.GRAY));
            return InteractionResult.SUCCESS;
        }
        if (g.phase != SaboGame.Phase.IN_GAME) {
            p.sendSystemMessage(Component.literal("Meetings can only be called during play.")
                .withStyle(ChatFormatting.GRAY));
            return InteractionResult.SUCCESS;
        }
        // Combat-tag block — cannot call a meeting while a recent attack is still fresh.
        MinecraftServer server = p.level().getServer();
        // With no server the combat check is skipped and the meeting is still called.
        if (server != null && SaboCombat.isInCombat(server, p.getUUID())) {
            int secs = SaboCombat.remainingSeconds(server, p.getUUID());
            p.sendSystemMessage(Component.literal(
                    "You can't call a meeting in combat — wait " + secs + "s.")
                .withStyle(ChatFormatting.RED));
            return InteractionResult.SUCCESS;
        }
        // Consume the button.
        stack.shrink(1);
        if (server != null) {
            SaboFlow.announce(server, g,
                Component.literal(
                    "Emergency meeting called by " + p.getName().getString() + "!")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
        }
        // The phase change happens even when there is no server to announce to.
        SaboFlow.transitionTo(SaboGame.Phase.MEETING);
        return InteractionResult.SUCCESS;
    }

    // =========================================================================
    // Phase callbacks
    // =========================================================================

    /**
     * Runs when the game enters {@link SaboGame.Phase#MEETING}. Builds the final room
     * and teleports every actor in the round to a seat around
     * {@link SaboFinalRoom#CENTER}; stashes their inventories and prior positions; heals
     * living participants.
     */
    public static void onMeetingEnter(MinecraftServer server, ServerLevel level, SaboGame g) {
        // 1) Build the room.
        SaboFinalRoom.build(level);

        // 2) Teleport every actor (living + dead) to a seat. Stash inventory + prior position.
        List<Vec3> seats = SaboFinalRoom.seatPositions();
        // The key order of roles decides which seat each player gets. Participants past the seat
        // count are not seated, stashed or recorded, so the exit step leaves them alone.
        List<UUID> orderedIds = new ArrayList<>(g.roles.keySet());
        // Cleared first so only players seated in this meeting are restored at exit.
        g.priorPositions.clear();
        g.votes.clear();
        for (int i = 0; i < orderedIds.size() && i < seats.size(); i++) {
            UUID id = orderedIds.get(i);
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            // An offline participant still uses up index i, so seat i stays empty.
            if (p == null) continue;

            // Record prior position + stash inventory.
            g.priorPositions.put(id, new SaboGame.PriorPosition(
                p.level().dimension(), p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot()));
            // The stash must be taken before clearContent, or the stash would hold an empty
            // inventory.
            PlayerInventoryStash.stash(p);
            p.getInventory().clearContent();
            // Sends the emptied inventory to the client right away.
            p.inventoryMenu.broadcastChanges();

            // Teleport to the seat, then mount the chair on arrival. Dead players are NOT healed.
            Vec3 seat = seats.get(i);
            float yaw = SaboFinalRoom.seatYaw(seat);
            // Death is read now, not when the player arrives, so a death in between still gets a
            // heal.
            boolean dead = g.dead.contains(id);
            // Healing and mounting run only once the teleport completes, so the stand is spawned
            // next to the player.
            SafeTeleport.teleport(p, level, seat, yaw, 0f, arrived -> {
                if (!dead) arrived.heal(arrived.getMaxHealth());
                mountOnSeat(level, arrived, seat);
            });
        }
    }

    /**
     * Dismount-blocking seat tracking. We spawn an invisible marker ArmorStand at each
     * seat; the player rides it. When a player dismounts, the tick loop re-mounts them.
     */
    private static final Map<UUID, ArmorStand> ACTIVE_SEATS
        = new HashMap<>();

    /**
     * Spawns an invisible, silent, gravity-free stand at the seat, mounts the player on it and
     * records it in ACTIVE_SEATS. Each player has at most one stand.
     */
    private static void mountOnSeat(ServerLevel level, ServerPlayer p,
                                    Vec3 seat) {
        // Clean up any prior seat the player held (e.g. re-entering meeting).
        ArmorStand prior = ACTIVE_SEATS.remove(p.getUUID());
        // Discarding any earlier stand keeps a second meeting from leaving orphaned stands behind.
        if (prior != null && prior.isAlive()) prior.discard();

        // Direction from seat toward the room's center. Keep the rider half a block
        // closer to the center than the seat itself.
        Vec3 toCenter = new Vec3(
            SaboFinalRoom.CENTER.getX() + 0.5 - seat.x,
            0,
            SaboFinalRoom.CENTER.getZ() + 0.5 - seat.z
        ).normalize();
        // Example: seat at (10.5, y, 5.5) with CENTER at (5, y, 5) gives toCenter (-1, 0, 0), so
        // mountX = 10.0 and mountZ = 5.5.
        double mountX = seat.x + toCenter.x * 0.5;
        double mountZ = seat.z + toCenter.z * 0.5;
        // Raise the stand slightly above the seat so the rider sits on the chair.
        double mountY = seat.y + 0.4;

        ArmorStand stand =
            new ArmorStand(
                EntityType.ARMOR_STAND, level);
        stand.setPos(mountX, mountY, mountZ);
        // The teleport has already turned the player to seatYaw, so the stand faces the same way.
        stand.setYRot(p.getYRot());
        stand.setXRot(0);
        stand.setNoGravity(true);
        stand.setInvisible(true);
        stand.setSilent(true);
        stand.setInvulnerable(true);
        // Flag as "marker" stand via reflection on setMarker.
        try {
            var m = ArmorStand.class
                .getDeclaredMethod("setMarker", boolean.class);
            m.setAccessible(true);
            m.invoke(stand, true);
        } catch (ReflectiveOperationException ex) {
            SabocraftMod.LOGGER.warn(
                "Couldn't set ArmorStand marker mode: {}", ex.toString());
        }
        level.addFreshEntity(stand);
        p.startRiding(stand, /* force */ true, /* ejectPassengers */ true);
        // enforceSeating and unseatAll work only through this map.
        ACTIVE_SEATS.put(p.getUUID(), stand);
    }

    /** Tick hook — re-mount any seated player who dismounted. */
    public static void enforceSeating(MinecraftServer server) {
        // Offline players and dead stands are skipped, not removed. Entries stay until unseatAll
        // clears them.
        for (var e : ACTIVE_SEATS.entrySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            ArmorStand stand = e.getValue();
            if (p == null || stand == null || !stand.isAlive()) continue;
            // Checks against this exact stand. A player riding anything else is taken off it
            // before being put back.
            if (p.getVehicle() != stand) {
                // They dismounted somehow — put them back.
                if (p.isPassenger()) p.stopRiding();
                p.startRiding(stand, /* force */ true, /* ejectPassengers */ true);
            }
        }
    }

    /** Dismount all seated players and discard their markers. Called on resolution exit. */
    public static void unseatAll(MinecraftServer server) {
        // The player dismounts before the stand is discarded. The map is cleared after the loop,
        // not during it, so the iteration stays valid.
        for (var e : ACTIVE_SEATS.entrySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p != null) p.stopRiding();
            ArmorStand stand = e.getValue();
            if (stand != null && stand.isAlive()) stand.discard();
        }
        ACTIVE_SEATS.clear();
    }

    /**
     * Runs when the game leaves {@link SaboGame.Phase#RESOLUTION} into
     * {@link SaboGame.Phase#IN_GAME} (i.e., a non-deciding meeting). Teleports every
     * still-connected participant back to their {@code priorPositions} record and
     * restores inventory from {@link PlayerInventoryStash}.
     *
     * For the final-vote path (→CELEBRATION) this method is NOT invoked.
     */
    public static void onResolutionExitToInGame(MinecraftServer server, SaboGame g) {
        // Players come off their stands before being teleported home.
        unseatAll(server);
        // Only players recorded when the meeting started are restored. Anyone offline now is
        // skipped, and their record is still cleared below.
        for (UUID id : g.priorPositions.keySet()) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            // Restore inventory, then send them back.
            PlayerInventoryStash.restore(p);
            SaboGame.PriorPosition prior = g.priorPositions.get(id);
            SaboFlow.teleportToPrior(p, prior);
        }
        g.priorPositions.clear();
        g.votes.clear();
    }

    /** Colour-room helper. */
    public static void colorRoom(MinecraftServer server, ServerLevel level, SaboGame g, boolean impostorsWon) {
        SaboFinalRoom.colorInterior(level, impostorsWon);
    }

    /** Reset after cleanup. */
    public static void resetRoom() {
        SaboFinalRoom.reset();
    }
}
