// Stand-in for the host: the properties of a kind of dimension.
package net.minecraft.world.level.dimension;

public class DimensionType {}
