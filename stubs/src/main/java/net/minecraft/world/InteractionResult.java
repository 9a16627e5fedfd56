// Stand-in for the host: the outcome of using an item or a block.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS, FAIL }
