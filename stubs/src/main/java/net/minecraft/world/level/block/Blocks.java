// Stand-in for the host: the block kinds callers use, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block BARRIER = register("barrier", new Block());
    public static final Block END_GATEWAY = register("end_gateway", new EndGatewayBlock());
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone", new Block());
    /**
     * Minecraft's StairBlock is built from the base block's state and its properties, but this one
     * takes neither.
     */
    public static final Block POLISHED_BLACKSTONE_STAIRS = register("polished_blackstone_stairs", new StairBlock());
    public static final Block RED_CONCRETE = register("red_concrete", new Block());
    public static final Block GREEN_CONCRETE = register("green_concrete", new Block());
    public static final Block DISPENSER = register("dispenser", new Block());

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
    }
}
