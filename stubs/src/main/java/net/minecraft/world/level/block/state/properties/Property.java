// Stand-in for the host: a named block state property with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        if (values.isEmpty()) throw new IllegalArgumentException("Property " + name + " has no values");
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String getName() { return name; }

    /** The allowed values; the first one is the default. */
    public List<T> getPossibleValues() { return values; }

    /** How a value is written in a block state ("north"). */
    public abstract String getName(T value);

    @Override public String toString() { return name + values; }
}
