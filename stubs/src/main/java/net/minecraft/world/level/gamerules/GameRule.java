// Stand-in for the host: one named game rule with its default.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {}
