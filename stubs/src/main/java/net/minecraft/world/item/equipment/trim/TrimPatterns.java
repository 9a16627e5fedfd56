// Stand-in for the host: the trim pattern keys, and their holders.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TrimPatterns {
    private TrimPatterns() {}

    /**
     * Trim patterns are data-driven in Minecraft, while this stub fills its own static registry
     * instead, with one holder per key below.
     */
    private static final Registry<TrimPattern> REGISTRY = new Registry<>(Registries.TRIM_PATTERN, null, null);

    public static final ResourceKey<TrimPattern> SENTRY = register("sentry");
    public static final ResourceKey<TrimPattern> COAST = register("coast");
    public static final ResourceKey<TrimPattern> WILD = register("wild");
    public static final ResourceKey<TrimPattern> WARD = register("ward");
    public static final ResourceKey<TrimPattern> TIDE = register("tide");
    public static final ResourceKey<TrimPattern> SILENCE = register("silence");
    public static final ResourceKey<TrimPattern> FLOW = register("flow");
    public static final ResourceKey<TrimPattern> BOLT = register("bolt");

    /** The one holder of a key above; throws IllegalStateException for any other key. */
    public static Holder<TrimPattern> holder(ResourceKey<TrimPattern> key) { return REGISTRY.getOrThrow(key); }

    private static ResourceKey<TrimPattern> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        REGISTRY.register(id, new TrimPattern());
        return ResourceKey.create(Registries.TRIM_PATTERN, id);
    }
}
