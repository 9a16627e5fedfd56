// Stand-in for the host: a stair block, turned by its facing property.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class StairBlock extends Block {
    /** Horizontal only; north is the default. */
    public static final EnumProperty<Direction> FACING =
            EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    public StairBlock() { super(FACING); }
}
