// Stand-in for the host: where an item model is being drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GROUND, FIXED, GUI }
