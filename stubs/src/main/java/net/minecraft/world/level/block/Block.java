// Stand-in for the host: a block kind; its id comes from the block registry.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final BlockState defaultState;
    private Item item;

    /** A block with these properties; each starts at its first possible value. */
    public Block(Property<?>... properties) {
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        this.defaultState = new BlockState(this, values);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    /** The item registered under this block's id, or air when there is none. */
    public Item asItem() {
        if (item == null) {
            // Looked up on first use, after both registries are filled, whichever class loaded first.
            Identifier id = BuiltInRegistries.BLOCK.getKey(this);
            item = id != null && BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.getValue(id) : Items.AIR;
        }
        return item;
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
