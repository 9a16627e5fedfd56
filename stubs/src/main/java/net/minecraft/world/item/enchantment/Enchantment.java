// Stand-in for the host: an enchantment kind, named by its registry key.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
    public Enchantment() {}
}
