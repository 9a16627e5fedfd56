// Stand-in for the host: turns a value into plain data (numbers, maps) and back.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Float> FLOAT = new Codec<>() {
        @Override public Object encode(Float value) { return value; }
        @Override public Float decode(Object data) { return ((Number) data).floatValue(); }
    };

    Object encode(A value);

    A decode(Object data);

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this); }
}
