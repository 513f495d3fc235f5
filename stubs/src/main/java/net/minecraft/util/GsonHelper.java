// Stand-in for Minecraft's GsonHelper (the game is not served here): only what the mod calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement need(JsonObject o, String key, String what) {
        if (!o.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a " + what);
        return o.get(key);
    }
    /**
     * Names the JSON kind for error messages. The game's helper also adds a shortened copy of the
     * value in parentheses, and gives a string primitive as that value itself. This stub gives
     * only the kind, so its messages read differently.
     */
    private static String type(JsonElement e) {
        if (e == null) return "null (missing)";
        if (e.isJsonNull()) return "NULL";
        if (e.isJsonArray()) return "an array";
        if (e.isJsonObject()) return "an object";
        if (e.isJsonPrimitive()) { JsonPrimitive p = e.getAsJsonPrimitive(); return p.isNumber() ? "a number" : p.isBoolean() ? "a boolean" : "a string"; }
        return e.toString();
    }
    private static JsonPrimitive number(JsonElement e, String key, String what) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsJsonPrimitive();
        throw new JsonSyntaxException("Expected " + key + " to be a " + what + ", was " + type(e));
    }

    public static String m_13805_(JsonElement e, String key) {
        if (e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + key + " to be a string, was " + type(e));
    }
    public static String m_13906_(JsonObject o, String key) { return m_13805_(need(o, key, "string"), key); }
    public static String m_13851_(JsonObject o, String key, String def) { return o.has(key) ? m_13805_(o.get(key), key) : def; }

    public static boolean m_13877_(JsonElement e, String key) {
        if (e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + type(e));
    }
    public static boolean m_13855_(JsonObject o, String key, boolean def) { return o.has(key) ? m_13877_(o.get(key), key) : def; }

    public static int m_13897_(JsonElement e, String key) { return number(e, key, "Int").getAsInt(); }
    public static int m_13824_(JsonObject o, String key, int def) { return o.has(key) ? m_13897_(o.get(key), key) : def; }

    public static float m_13888_(JsonElement e, String key) { return number(e, key, "Float").getAsFloat(); }
    public static float m_13820_(JsonObject o, String key, float def) { return o.has(key) ? m_13888_(o.get(key), key) : def; }

    public static JsonObject m_13918_(JsonElement e, String key) {
        if (e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + type(e));
    }
    public static JsonObject m_13930_(JsonObject o, String key) { return m_13918_(need(o, key, "JsonObject"), key); }

    public static JsonArray m_13924_(JsonElement e, String key) {
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + type(e));
    }
    public static JsonArray m_13933_(JsonObject o, String key) { return m_13924_(need(o, key, "JsonArray"), key); }
}
