// Stand-in for the host: the trim material keys, and their holders.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TrimMaterials {
    private TrimMaterials() {}

    /**
     * Minecraft keeps trim materials in a data-driven registry reached through registry access,
     * but here a static registry is filled as each key below is made.
     */
    private static final Registry<TrimMaterial> REGISTRY = new Registry<>(Registries.TRIM_MATERIAL, null, null);

    public static final ResourceKey<TrimMaterial> QUARTZ = register("quartz");
    public static final ResourceKey<TrimMaterial> IRON = register("iron");
    public static final ResourceKey<TrimMaterial> NETHERITE = register("netherite");
    public static final ResourceKey<TrimMaterial> REDSTONE = register("redstone");
    public static final ResourceKey<TrimMaterial> COPPER = register("copper");
    public static final ResourceKey<TrimMaterial> GOLD = register("gold");
    public static final ResourceKey<TrimMaterial> EMERALD = register("emerald");
    public static final ResourceKey<TrimMaterial> DIAMOND = register("diamond");
    public static final ResourceKey<TrimMaterial> LAPIS = register("lapis");
    public static final ResourceKey<TrimMaterial> AMETHYST = register("amethyst");

    /** The one holder of a key above; throws IllegalStateException for any other key. */
    public static Holder<TrimMaterial> holder(ResourceKey<TrimMaterial> key) { return REGISTRY.getOrThrow(key); }

    private static ResourceKey<TrimMaterial> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        REGISTRY.register(id, new TrimMaterial());
        return ResourceKey.create(Registries.TRIM_MATERIAL, id);
    }
}
