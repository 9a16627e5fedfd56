// Stand-in for the host: the end gateway block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class EndGatewayBlock extends Block {
    public EndGatewayBlock() {}

    /** Client-side display tick; the host spawns portal particles here, this stand-in draws nothing. */
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}
}
