// Stand-in for DataFixerUpper's Codec (the game is not served here): only what the mod calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.PrimitiveCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T input) { return ops.get(input, name).flatMap(v -> self.parse(ops, v)); }
            public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix) { return self.encodeStart(ops, value).flatMap(v -> ops.mergeToMap(prefix, name, v)); }
            public String toString() { return "Field[" + name + ": " + self + "]"; }
        };
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T input) {
                Optional<T> v = ops.get(input, name).result();
                if (v.isEmpty()) return DataResult.success(Optional.empty());
                Optional<A> parsed = self.parse(ops, v.get()).result();
                return DataResult.success(parsed);
            }
            public <T> DataResult<T> encode(Optional<A> value, DynamicOps<T> ops, T prefix) {
                return value.isEmpty() ? DataResult.success(prefix) : self.encodeStart(ops, value.get()).flatMap(v -> ops.mergeToMap(prefix, name, v));
            }
            public String toString() { return "OptionalField[" + name + ": " + self + "]"; }
        };
    }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }
    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }
    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }
            public String toString() { return self + "[mapped]"; }
        };
    }
    default Codec<List<A>> listOf() { return list(this); }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(t -> { DataResult<A> r = element.parse(ops, t); r.result().ifPresent(out::add); r.error().ifPresent(e -> errors.add(e.message())); });
                    return errors.isEmpty() ? DataResult.success(Pair.of(List.copyOf(out), ops.empty())) : DataResult.error(() -> String.join("; ", errors), Pair.of(List.copyOf(out), ops.empty()));
                });
            }
            // The prefix argument is ignored and a fresh list is returned, unlike DataFixerUpper's
            // list codec, which builds the list onto the given prefix.
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = element.encodeStart(ops, a);
                    if (r.error().isPresent()) return DataResult.error(() -> r.error().get().message());
                    out.add(r.result().orElse(ops.empty()));
                }
                return DataResult.success(ops.createList(out.stream()));
            }
            public String toString() { return "ListCodec[" + element + "]"; }
        };
    }
    static <A> Codec<A> unit(A value) { return unit(() -> value); }
    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    static Codec<Integer> intRange(int min, int max) { return INT.flatXmap(checkRange(min, max), checkRange(min, max)); }
    static Codec<Float> floatRange(float min, float max) { return FLOAT.flatXmap(checkRange(min, max), checkRange(min, max)); }
    static Codec<Double> doubleRange(double min, double max) { return DOUBLE.flatXmap(checkRange(min, max), checkRange(min, max)); }
    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v);
    }

    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        public <T> T write(DynamicOps<T> ops, Boolean value) { return ops.createBoolean(value); }
        public String toString() { return "Bool"; }
    };
    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
        public <T> T write(DynamicOps<T> ops, Integer value) { return ops.createInt(value); }
        public String toString() { return "Int"; }
    };
    PrimitiveCodec<Long> LONG = new PrimitiveCodec<>() {
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
        public <T> T write(DynamicOps<T> ops, Long value) { return ops.createLong(value); }
        public String toString() { return "Long"; }
    };
    PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
        public <T> T write(DynamicOps<T> ops, Float value) { return ops.createFloat(value); }
        public String toString() { return "Float"; }
    };
    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
        public <T> T write(DynamicOps<T> ops, Double value) { return ops.createDouble(value); }
        public String toString() { return "Double"; }
    };
    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        public <T> T write(DynamicOps<T> ops, String value) { return ops.createString(value); }
        public String toString() { return "String"; }
    };
}
