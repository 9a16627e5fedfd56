// Stand-in for the host: a codec stored under one field name of a record.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public record MapCodec<A>(String name, Codec<A> codec) {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(
                value -> Map.of(name, codec.encode(getter.apply(value))),
                fields -> {
                    if (!fields.containsKey(name)) throw new IllegalArgumentException("No key " + name);
                    return codec.decode(fields.get(name));
                });
    }
}
