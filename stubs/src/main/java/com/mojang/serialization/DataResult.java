// Stand-in for DataFixerUpper's DataResult (the game is not served here): a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R result;
    private final String error;
    private DataResult(R result, String error) { this.result = result; this.error = error; }
    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }
    public static <R> DataResult<R> error(Supplier<String> message, R partialResult) { return new DataResult<>(partialResult, message.get()); }
    public boolean isSuccess() { return error == null; }
    public Optional<R> result() { return error == null ? Optional.ofNullable(result) : Optional.empty(); }
    public Optional<PartialResult<R>> error() { return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error, Optional.ofNullable(result))); }
    /**
     * On an error, map and flatMap here drop any partial result, unlike DataFixerUpper, which
     * carries the partial result through the function.
     */
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return error == null ? success(f.apply(result)) : new DataResult<>(null, error); }
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return error == null ? f.apply(result) : new DataResult<>(null, error); }
    public DataResult<R> mapError(Function<String, String> f) { return error == null ? this : new DataResult<>(result, f.apply(error)); }
    public Optional<R> resultOrPartial(Consumer<String> onError) { if (error != null) onError.accept(error); return Optional.ofNullable(result); }
    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return result;
        onError.accept(error);
        if (allowPartial && result != null) return result;
        throw new RuntimeException(error);
    }
    public String toString() { return error == null ? "DataResult.Success[" + result + "]" : "DataResult.Error['" + error + "']"; }

    public record PartialResult<R>(String message, Optional<R> partialResult) {}
}
