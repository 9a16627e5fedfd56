// Stand-in for the host: an armour trim pattern, named by its registry key.
package net.minecraft.world.item.equipment.trim;

public final class TrimPattern {
    public TrimPattern() {}
}
