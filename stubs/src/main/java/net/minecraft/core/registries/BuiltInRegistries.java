// Stand-in for the host: the item and block registries, both defaulting to air.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    // The bootstraps load Items and Blocks on the first lookup, so lookups see every entry
    // whichever class was touched first.
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM,
            Identifier.withDefaultNamespace("air"), () -> load(Items.class));
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK,
            Identifier.withDefaultNamespace("air"), () -> load(Blocks.class));

    private static void load(Class<?> c) {
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
