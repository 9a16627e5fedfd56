// Stand-in for the host: a player, with inventory, food and a name.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private final FoodData foodData = new FoodData();

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
    }

    @Override public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }

    public ItemStack getItemInHand(InteractionHand hand) {
        // Only MAIN_HAND reads the inventory here, and getItemBySlot(MAINHAND) still reads a
        // separate map, unlike Minecraft, where both give the selected item.
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : getItemBySlot(EquipmentSlot.OFFHAND);
    }
}
