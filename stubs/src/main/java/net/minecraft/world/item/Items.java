// Stand-in for the host: the item kinds callers use, registered as minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air");
    public static final Item STONE = register("stone");
    public static final Item BARRIER = register("barrier");
    public static final Item POLISHED_BLACKSTONE = register("polished_blackstone");
    public static final Item POLISHED_BLACKSTONE_STAIRS = register("polished_blackstone_stairs");
    public static final Item RED_CONCRETE = register("red_concrete");
    public static final Item GREEN_CONCRETE = register("green_concrete");
    public static final Item DISPENSER = register("dispenser");
    public static final Item BELL = register("bell");
    public static final Item WRITTEN_BOOK = register("written_book");
    public static final Item DIAMOND = register("diamond");
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings");
    public static final Item IRON_LEGGINGS = register("iron_leggings");

    /**
     * Each is a plain Item here, while in Minecraft stone, the stairs and the other block items
     * are BlockItem instances tied to their blocks.
     */
    private static Item register(String name) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), new Item());
    }
}
