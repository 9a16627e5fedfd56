package me.almetia.engine.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps a copy of a player's inventory, slot by slot, to give back later.
 */
public final class PlayerInventoryStash {
    private PlayerInventoryStash() {}

    private static final Map<UUID, List<ItemStack>> stashes = new HashMap<>();

    /** Copies every slot; a later stash for the same player replaces this one. */
    public static void stash(ServerPlayer player) {
        Inventory inv = player.getInventory();
        List<ItemStack> copy = new ArrayList<>(inv.getContainerSize());
        for (int i = 0; i < inv.getContainerSize(); i++) copy.add(inv.getItem(i).copy());
        stashes.put(player.getUUID(), copy);
    }

    /** Clears the inventory, puts the stashed stacks back in their slots and forgets the stash. */
    public static void restore(ServerPlayer player) {
        List<ItemStack> saved = stashes.remove(player.getUUID());
        if (saved == null) return;
        Inventory inv = player.getInventory();
        inv.clearContent();
        for (int i = 0; i < saved.size(); i++) inv.setItem(i, saved.get(i));
        player.inventoryMenu.broadcastChanges();
    }

    public static void discard(UUID playerId) {
        stashes.remove(playerId);
    }
}
