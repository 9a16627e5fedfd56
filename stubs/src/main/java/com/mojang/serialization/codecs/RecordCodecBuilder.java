// Stand-in for the host: builds a record codec from its fields; a record encodes to a map of field names.
package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, Map<String, Object>> encoder;
    private final Function<Map<String, Object>, F> decoder;

    public RecordCodecBuilder(Function<O, Map<String, Object>> encoder, Function<Map<String, Object>, F> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override public Object encode(O value) { return built.encoder.apply(value); }

            @SuppressWarnings("unchecked")
            @Override public O decode(Object data) { return built.decoder.apply((Map<String, Object>) data); }
        };
    }

    public static final class Instance<O> {
        /**
         * Only four fields can be grouped in this stub, whereas the library's Instance.group takes
         * from one to sixteen.
         */
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                           RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                        RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> constructor) {
            return new RecordCodecBuilder<>(
                    value -> {
                        Map<String, Object> fields = new LinkedHashMap<>();
                        fields.putAll(f1.encoder.apply(value));
                        fields.putAll(f2.encoder.apply(value));
                        fields.putAll(f3.encoder.apply(value));
                        fields.putAll(f4.encoder.apply(value));
                        return fields;
                    },
                    fields -> constructor.apply(f1.decoder.apply(fields), f2.decoder.apply(fields),
                            f3.decoder.apply(fields), f4.decoder.apply(fields)));
        }
    }
}
