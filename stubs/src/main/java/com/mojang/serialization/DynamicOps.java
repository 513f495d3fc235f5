// Stand-in for DataFixerUpper's DynamicOps (the game is not served here): how a codec reads and writes one data format.
package com.mojang.serialization;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    T emptyMap();
    T createNumeric(Number n);
    default T createInt(int v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    T createBoolean(boolean v);
    T createString(String v);
    T createList(Stream<T> values);
    DataResult<Number> getNumberValue(T input);
    DataResult<Boolean> getBooleanValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<T> get(T input, String key);
    DataResult<T> mergeToMap(T map, String key, T value);
}
