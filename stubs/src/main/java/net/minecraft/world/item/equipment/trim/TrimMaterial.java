// Stand-in for the host: an armour trim material, named by its registry key.
package net.minecraft.world.item.equipment.trim;

public final class TrimMaterial {
    public TrimMaterial() {}
}
