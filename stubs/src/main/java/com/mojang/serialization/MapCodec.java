// Stand-in for DataFixerUpper's MapCodec (the game is not served here): a codec for some fields of a map.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T input);
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).map(a -> Pair.of(a, input)); }
            // Encoding here ignores the given prefix and starts from an empty map, unlike
            // DataFixerUpper, where the fields are merged into the prefix.
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return self.encode(input, ops, ops.emptyMap()); }
            public String toString() { return self.toString(); }
        };
    }
    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, T input) { return self.decode(ops, input).map(to); }
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) { return self.encode(from.apply(input), ops, prefix); }
            public String toString() { return self + "[xmapped]"; }
        };
    }
    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) { return DataResult.success(value.get()); }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return DataResult.success(prefix); }
            public String toString() { return "UnitCodec[" + value.get() + "]"; }
        };
    }
}
