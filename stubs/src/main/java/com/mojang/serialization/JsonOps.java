// Stand-in for DataFixerUpper's JsonOps (the game is not served here): DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();
    protected JsonOps() {}
    public JsonElement empty() { return JsonNull.INSTANCE; }
    public JsonElement emptyMap() { return new JsonObject(); }
    public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    public JsonElement createBoolean(boolean v) { return new JsonPrimitive(v); }
    public JsonElement createString(String v) { return new JsonPrimitive(v); }
    public JsonElement createList(Stream<JsonElement> values) { JsonArray a = new JsonArray(); values.forEach(a::add); return a; }
    public DataResult<Number> getNumberValue(JsonElement in) {
        if (in instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber());
        if (in instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        return DataResult.error(() -> "Not a number: " + in);
    }
    public DataResult<Boolean> getBooleanValue(JsonElement in) {
        if (in instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        if (in instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        return DataResult.error(() -> "Not a boolean: " + in);
    }
    public DataResult<String> getStringValue(JsonElement in) {
        if (in instanceof JsonPrimitive p && (p.isString() || p.isNumber())) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + in);
    }
    public DataResult<Stream<JsonElement>> getStream(JsonElement in) {
        // Elements are streamed unchanged, JsonNull entries included, whereas DataFixerUpper's
        // JsonOps maps each JsonNull element of the array to null.
        if (in instanceof JsonArray a) return DataResult.success(StreamSupport.stream(a.spliterator(), false));
        return DataResult.error(() -> "Not a json array: " + in);
    }
    public DataResult<JsonElement> get(JsonElement in, String key) {
        if (!(in instanceof JsonObject o)) return DataResult.error(() -> "Not a json object: " + in);
        JsonElement v = o.get(key);
        return v == null ? DataResult.error(() -> "No key " + key + " in " + in) : DataResult.success(v);
    }
    public DataResult<JsonElement> mergeToMap(JsonElement map, String key, JsonElement value) {
        if (!(map instanceof JsonObject) && !(map instanceof JsonNull)) return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        JsonObject out = new JsonObject();
        if (map instanceof JsonObject o) o.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        out.add(key, value);
        return DataResult.success(out);
    }
    public String toString() { return "JSON"; }
}
