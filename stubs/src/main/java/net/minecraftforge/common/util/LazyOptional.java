// Stand-in for Forge's LazyOptional (the game is not served here): only what the mod calls.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean isValid = true;
    private final List<NonNullConsumer<LazyOptional<T>>> listeners = new ArrayList<>();

    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }
    @SuppressWarnings("unchecked") public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }
    @SuppressWarnings("unchecked") public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }
    private T getValue() {
        if (!isValid || supplier == null) return null;
        // A null from the supplier throws NullPointerException here, not Forge's
        // IllegalStateException, and no lock is taken, so concurrent callers may each run the
        // supplier.
        if (resolved == null) resolved = Objects.requireNonNull(supplier.get(), "Supplier should not return null value");
        return resolved;
    }
    private T getValueUnsafe() { T v = getValue(); if (v == null) throw new IllegalStateException("LazyOptional is empty or otherwise returned null from getValue() unexpectedly"); return v; }
    public boolean isPresent() { return supplier != null && isValid; }
    public void ifPresent(NonNullConsumer<? super T> consumer) { T v = getValue(); if (isValid && v != null) consumer.accept(v); }
    public <U> LazyOptional<U> lazyMap(NonNullFunction<? super T, ? extends U> mapper) { return isPresent() ? of(() -> mapper.apply(getValueUnsafe())) : empty(); }
    public <U> Optional<U> map(NonNullFunction<? super T, ? extends U> mapper) { return isPresent() ? Optional.ofNullable(mapper.apply(getValueUnsafe())) : Optional.empty(); }
    public Optional<T> filter(NonNullPredicate<? super T> predicate) { T v = getValue(); return v != null && predicate.test(v) ? Optional.of(v) : Optional.empty(); }
    public Optional<T> resolve() { return isPresent() ? Optional.of(getValueUnsafe()) : Optional.empty(); }
    public T orElse(T other) { T v = getValue(); return v != null ? v : other; }
    public T orElseGet(NonNullSupplier<? extends T> other) { T v = getValue(); return v != null ? v : other.get(); }
    public <X extends Throwable> T orElseThrow(NonNullSupplier<? extends X> exceptionSupplier) throws X { T v = getValue(); if (v != null) return v; throw exceptionSupplier.get(); }
    public T orElseThrow() { T v = getValue(); if (v != null) return v; throw new NoSuchElementException("No value present"); }
    public void addListener(NonNullConsumer<LazyOptional<T>> listener) { if (isPresent()) listeners.add(listener); else listener.accept(this); }
    public void invalidate() {
        if (!isValid) return;
        isValid = false;
        for (NonNullConsumer<LazyOptional<T>> l : new ArrayList<>(listeners)) l.accept(this);
    }

    @FunctionalInterface
    public interface NonNullPredicate<T> extends Predicate<T> {}
}
