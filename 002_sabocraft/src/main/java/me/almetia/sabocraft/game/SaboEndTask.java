package me.almetia.sabocraft.game;

import me.almetia.sabocraft.SabocraftMod;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.item.equipment.trim.TrimPatterns;
import net.minecraft.world.level.Level;

/**
 * Single shared task in the End Dimension. Completion is team-wide and
 * immediately triggers the final vote.
 *
 * <h2>Completion criteria</h2>
 * <ul>
 *   <li>Entity: {@link Villager}</li>
 *   <li>Leg armour: {@link Items#DIAMOND_LEGGINGS}</li>
 *   <li>Enchantment: Swift Sneak 3 or higher</li>
 *   <li>Material trim: {@link TrimMaterials#NETHERITE}</li>
 *   <li>Pattern trim: {@link TrimPatterns#FLOW}</li>
 * </ul>
 *
 * <p>Detection runs every second while the game is IN_GAME.
 */
public final class SaboEndTask {
    private SaboEndTask() {}

    /** Task description shown to players. */
    public static final Component TASK_DESCRIPTION =
            Component.literal("In the End Dimension, using a dispenser, "
                + "equip a villager with Diamond Leggings that are "
                + "enchanted with Swift Sneak 3, and are trimmed with "
                + "Netherite using the Flow Trim.")
            .withStyle(ChatFormatting.YELLOW);

    private static final int SCAN_INTERVAL_TICKS = 1 * 20; // 1 second
    private static final int MIN_SWIFT_SNEAK = 3;

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(SaboEndTask::onTick);
    }

    private static void onTick(MinecraftServer server) {
        // Scans only on ticks divisible by 20, which is once per second.
        if (server.getTickCount() % SCAN_INTERVAL_TICKS != 0) return;
        SaboGame g = SaboGame.current();
        if (g == null || g.phase != SaboGame.Phase.IN_GAME) return;
        // Keeps later scans from repeating the announcement and the transition.
        if (g.sharedTaskComplete) return; // already done
        ServerLevel end = server.getLevel(Level.END);
        if (end == null) return;

        boolean foundMatch = false;
        // Walks every loaded End entity. The first matching villager ends the scan.
        for (Entity e : end.getAllEntities()) {
            if (e instanceof Villager v && matchesTaskCriteria(v)) {
                foundMatch = true;
                break;
            }
        }
        if (!foundMatch) return;

        // The flags are set before the phase change, so they are already in place when
        // transitionTo runs.
        g.sharedTaskComplete = true;
        // Completing the task flags a final vote.
        g.isFinalVote = true;
        SaboFlow.announce(server, g,
            Component.literal("The Task has been Completed")
                .withStyle(ChatFormatting.GOLD,
                    ChatFormatting.BOLD));
        SabocraftMod.LOGGER.info("Sabocraft: end-game-villager task "
            + "detected — transitioning to final vote");
        SaboFlow.transitionTo(SaboGame.Phase.MEETING);
    }

    /**
     * Diamond Leggings + Swift Sneak 3 or higher + trim (Netherite, Flow).
     */
    private static boolean matchesTaskCriteria(Villager v) {
        // Only the villager's leg slot is checked; other equipment is ignored.
        ItemStack legs = v.getItemBySlot(EquipmentSlot.LEGS);
        if (!legs.is(Items.DIAMOND_LEGGINGS)) return false;

        // Require an enchant component to be set — an un-enchanted
        // ItemStack returns null here, which fails this check.
        ItemEnchantments enchs = legs.get(DataComponents.ENCHANTMENTS);
        // An empty enchantment component fails as well.
        if (enchs == null || enchs.isEmpty()) return false;

        // Swift Sneak 3 or higher.
        int swiftSneakLevel = 0;
        // With no Swift Sneak entry the level stays 0 and fails. Level 3 or above passes.
        for (var entry : enchs.keySet()) {
            if (entry.is(Enchantments.SWIFT_SNEAK)) {
                swiftSneakLevel = enchs.getLevel(entry);
                break;
            }
        }
        if (swiftSneakLevel < MIN_SWIFT_SNEAK) return false;

        // Trim must be Netherite material + Flow pattern.
        ArmorTrim trim = legs.get(DataComponents.TRIM);
        if (trim == null) return false;
        // A material or pattern held directly has no registry key, so it counts as a mismatch.
        boolean netheriteMaterial = trim.material().unwrapKey()
            .map(k -> k.equals(TrimMaterials.NETHERITE)).orElse(false);
        boolean flowPattern = trim.pattern().unwrapKey()
            .map(k -> k.equals(TrimPatterns.FLOW)).orElse(false);
        // Both trim parts must match, so Netherite with another pattern fails.
        return netheriteMaterial && flowPattern;
    }
}
