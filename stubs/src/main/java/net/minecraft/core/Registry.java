// Stand-in for the host: a registry mapping ids to values and back, with an optional default.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private Runnable bootstrap;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    /**
     * @param defaultId id whose value unknown lookups fall back to, or null for none
     * @param bootstrap run once before the first lookup, to load the class that registers the
     *                  entries; may be null
     */
    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId, Runnable bootstrap) {
        this.key = key;
        this.defaultId = defaultId;
        this.bootstrap = bootstrap;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T register(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.identifier());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.identifier() + ": " + id);
        Holder.Reference<T> ref = Holder.reference(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return value;
    }

    /** The id of a value; for an unregistered value, the default id (null when there is none). */
    public Identifier getKey(T value) {
        bootstrap();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref.key().identifier() : defaultId;
    }

    /** The value under an id; for an unknown id, the default value (null when there is none). */
    public T getValue(Identifier id) {
        bootstrap();
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref != null ? ref.value() : null;
    }

    public boolean containsKey(Identifier id) {
        bootstrap();
        return byId.containsKey(id);
    }

    /** The holder under a key of this registry; throws IllegalStateException when absent. */
    public Holder.Reference<T> getOrThrow(ResourceKey<T> entry) {
        bootstrap();
        Holder.Reference<T> ref = entry.registry().equals(key.identifier()) ? byId.get(entry.identifier()) : null;
        if (ref == null) throw new IllegalStateException("Missing key in " + key.identifier() + ": " + entry.identifier());
        return ref;
    }

    public Set<Identifier> keySet() {
        bootstrap();
        return Collections.unmodifiableSet(byId.keySet());
    }

    private void bootstrap() {
        Runnable b = bootstrap;
        if (b != null) {
            bootstrap = null;
            b.run();
        }
    }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
