// Stand-in for DataFixerUpper's RecordCodecBuilder (the game is not served here): only what the mod calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {}

    private interface FieldEncoder { <T> DataResult<T> encode(DynamicOps<T> ops, T prefix); }
    private interface FieldDecoder<F> { <T> DataResult<F> decode(DynamicOps<T> ops, T input); }

    private final Function<O, F> getter;
    private final Function<O, FieldEncoder> encoder;
    private final FieldDecoder<F> decoder;

    private RecordCodecBuilder(Function<O, F> getter, Function<O, FieldEncoder> encoder, FieldDecoder<F> decoder) { this.getter = getter; this.encoder = encoder; this.decoder = decoder; }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<Mu<O>, F> box) { return (RecordCodecBuilder<O, F>) box; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, o -> new FieldEncoder() {
            public <T> DataResult<T> encode(DynamicOps<T> ops, T prefix) { return codec.encode(getter.apply(o), ops, prefix); }
        }, new FieldDecoder<>() {
            public <T> DataResult<F> decode(DynamicOps<T> ops, T input) { return codec.decode(ops, input); }
        });
    }
    public static <O, F> RecordCodecBuilder<O, F> point(F instance) {
        return new RecordCodecBuilder<>(o -> instance, o -> new FieldEncoder() {
            public <T> DataResult<T> encode(DynamicOps<T> ops, T prefix) { return DataResult.success(prefix); }
        }, new FieldDecoder<>() {
            public <T> DataResult<F> decode(DynamicOps<T> ops, T input) { return DataResult.success(instance); }
        });
    }
    public static <O> Instance<O> instance() { return new Instance<>(); }
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) { return build(builder.apply(instance())).codec(); }
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) { return build(builder.apply(instance())); }
    public static <O> MapCodec<O> build(App<Mu<O>, O> builderBox) {
        RecordCodecBuilder<O, O> b = unbox(builderBox);
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, T input) { return b.decoder.decode(ops, input); }
            public <T> DataResult<T> encode(O input, DynamicOps<T> ops, T prefix) { return b.encoder.apply(input).encode(ops, prefix); }
            public String toString() { return "RecordCodec"; }
        };
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {}
        /**
         * Behaves exactly like point in this stub, which keeps no lifecycle; in DataFixerUpper,
         * stable also marks the resulting field as having a stable lifecycle.
         */
        public <A> App<RecordCodecBuilder.Mu<O>, A> stable(A a) { return point(a); }
        public <A> App<RecordCodecBuilder.Mu<O>, A> point(A a) { return RecordCodecBuilder.point(a); }
        public <R> App<RecordCodecBuilder.Mu<O>, R> applyAll(List<App<RecordCodecBuilder.Mu<O>, ?>> args, Function<Object[], R> function) {
            List<RecordCodecBuilder<O, ?>> parts = new ArrayList<>();
            for (App<RecordCodecBuilder.Mu<O>, ?> a : args) parts.add((RecordCodecBuilder<O, ?>) a);
            Function<O, R> getter = o -> { Object[] v = new Object[parts.size()]; for (int i = 0; i < v.length; i++) v[i] = parts.get(i).getter.apply(o); return function.apply(v); };
            Function<O, FieldEncoder> enc = o -> new FieldEncoder() {
                public <T> DataResult<T> encode(DynamicOps<T> ops, T prefix) {
                    DataResult<T> r = DataResult.success(prefix);
                    for (RecordCodecBuilder<O, ?> p : parts) { FieldEncoder fe = p.encoder.apply(o); r = r.flatMap(t -> fe.encode(ops, t)); }
                    return r;
                }
            };
            FieldDecoder<R> dec = new FieldDecoder<>() {
                public <T> DataResult<R> decode(DynamicOps<T> ops, T input) {
                    Object[] v = new Object[parts.size()];
                    List<String> errors = new ArrayList<>();
                    for (int i = 0; i < v.length; i++) {
                        DataResult<?> r = parts.get(i).decoder.decode(ops, input);
                        if (r.error().isPresent()) errors.add(r.error().get().message()); else v[i] = r.result().orElse(null);
                    }
                    if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
                    return DataResult.success(function.apply(v));
                }
            };
            return new RecordCodecBuilder<>(getter, enc, dec);
        }
    }
}
