// Stand-in for the host: a block together with the values of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    /** The map must hold a value for each property of the block. */
    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public boolean is(Block other) { return block == other; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException(block + " has no property " + property.getName());
        return (T) values.get(property);
    }

    /** A state with the property set to the value; throws when the block lacks the property or the value. */
    public <T> BlockState setValue(Property<T> property, T value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException(block + " has no property " + property.getName());
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException(value + " is not allowed for " + property.getName() + " of " + block);
        }
        Map<Property<?>, Object> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }
    @Override public int hashCode() { return 31 * System.identityHashCode(block) + values.hashCode(); }

    /** "minecraft:stone", or "minecraft:oak_stairs[facing=east]". */
    @Override public String toString() {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        if (values.isEmpty()) return id;
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Map.Entry<Property<?>, Object> e : values.entrySet()) j.add(e.getKey().getName() + "=" + name(e.getKey(), e.getValue()));
        return id + j;
    }

    @SuppressWarnings("unchecked")
    private static <T> String name(Property<T> property, Object value) { return property.getName((T) value); }
}
