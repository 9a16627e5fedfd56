// Stand-in for the host: the enchantment keys callers use, and their holders.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    private Enchantments() {}

    private static final Registry<Enchantment> REGISTRY = new Registry<>(Registries.ENCHANTMENT, null, null);

    public static final ResourceKey<Enchantment> PROTECTION = register("protection");
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness");
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = register("swift_sneak");

    /** The one holder of a key above; throws IllegalStateException for any other key. */
    public static Holder<Enchantment> holder(ResourceKey<Enchantment> key) { return REGISTRY.getOrThrow(key); }

    private static ResourceKey<Enchantment> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        REGISTRY.register(id, new Enchantment());
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
