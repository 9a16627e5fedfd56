// Stand-in for the host: the block entity of an end gateway, which may show a beam while spawning.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class TheEndGatewayBlockEntity {
    private final BlockPos pos;
    private boolean spawning;

    public TheEndGatewayBlockEntity(BlockPos pos) { this.pos = pos; }

    public BlockPos getBlockPos() { return pos; }

    public void setSpawning(boolean spawning) { this.spawning = spawning; }

    /** True only after setSpawning(true). */
    public boolean isSpawning() { return spawning; }
}
