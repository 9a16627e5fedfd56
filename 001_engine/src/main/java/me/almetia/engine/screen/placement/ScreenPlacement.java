package me.almetia.engine.screen.placement;

import net.minecraft.world.phys.Vec3;

/**
 * 3D placement of a screen in the world: where the center sits and which way the front faces.
 */
public record ScreenPlacement(Vec3 center, Vec3 normal) {}
