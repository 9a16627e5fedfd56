package me.almetia.sabocraft.game;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks per-player "in combat" state. When a game participant takes
 * damage, they become tagged for {@link #LOCKOUT_TICKS}. Timer resets on
 * each new hit.
 */
public final class SaboCombat {
    /** Combat lockout after being hit, in game ticks. */
    public static final int LOCKOUT_TICKS = 30 * 20; // 30 seconds

    private SaboCombat() {}

    /**
     * Absolute deadline tick per player. Entries are never removed; an expired deadline reads as
     * out of combat, and the next hit overwrites it.
     */
    private static final Map<UUID, Long> combatUntil = new HashMap<>();

    public static void init() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register(SaboCombat::onAfterDamage);
    }

    private static void onAfterDamage(LivingEntity entity, DamageSource source,
            float baseDamage, float dealtDamage, boolean blocked) {
        if (!(entity instanceof ServerPlayer player)) return;
        SaboGame g = SaboGame.of(player.getUUID());
        if (g == null) return; // only tag game participants
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        // Every damage event tags the player, whether blocked or not. Because put overwrites, each
        // hit restarts the window: a hit at tick 1000 stores 1600.
        combatUntil.put(player.getUUID(), server.getTickCount() + (long) LOCKOUT_TICKS);
    }

    /** True while the player is within their post-hit combat window. */
    public static boolean isInCombat(MinecraftServer server, UUID playerId) {
        Long until = combatUntil.get(playerId);
        if (until == null) return false;
        return server.getTickCount() < until;
    }

    /** Returns seconds-remaining, or 0 when not in combat. */
    public static int remainingSeconds(MinecraftServer server, UUID playerId) {
        Long until = combatUntil.get(playerId);
        if (until == null) return 0;
        long delta = until - server.getTickCount();
        if (delta <= 0) return 0;
        // Ceiling division: 1 to 20 ticks left shows 1, 21 shows 2, and a fresh 600 shows 30.
        return (int) ((delta + 19) / 20);
    }
}
