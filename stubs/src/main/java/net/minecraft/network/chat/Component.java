// Stand-in for Minecraft's Component (the game is not served here): only what the mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component extends FormattedText {
    Style m_7383_();
    List<Component> m_7360_();
    MutableComponent m_6881_();
    MutableComponent plainCopy();
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }
    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, null, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, null, args); }
    static MutableComponent m_264568_(String key, String fallback) { return MutableComponent.translatable(key, fallback, new Object[0]); }

    class Serializer {
        private Serializer() {}
        public static String toJson(Component c) { return toTree(c).toString(); }
        public static MutableComponent fromJson(String json) { return json == null ? null : fromTree(JsonParser.parseString(json)); }
        /**
         * Only literal and translatable contents and show_text hover events are written; Minecraft
         * also serialises score, selector, keybind and nbt contents, the other hover actions and a
         * font.
         */
        public static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            MutableComponent m = (MutableComponent) c;
            if (m.getKey() == null) o.addProperty("text", m.getText());
            else {
                o.addProperty("translate", m.getKey());
                if (m.getFallback() != null) o.addProperty("fallback", m.getFallback());
                if (m.getArgs().length > 0) { JsonArray a = new JsonArray(); for (Object arg : m.getArgs()) a.add(arg instanceof Component ac ? toTree(ac) : new JsonPrimitive(String.valueOf(arg))); o.add("with", a); }
            }
            Style s = c.m_7383_();
            if (s.getColor() != null) o.addProperty("color", colorName(s.getColor()));
            if (s.bold() != null) o.addProperty("bold", s.bold());
            if (s.italic() != null) o.addProperty("italic", s.italic());
            if (s.underlined() != null) o.addProperty("underlined", s.underlined());
            if (s.strikethrough() != null) o.addProperty("strikethrough", s.strikethrough());
            if (s.obfuscated() != null) o.addProperty("obfuscated", s.obfuscated());
            if (s.getInsertion() != null) o.addProperty("insertion", s.getInsertion());
            if (s.getClickEvent() != null) { JsonObject e = new JsonObject(); e.addProperty("action", s.getClickEvent().getAction().getName()); e.addProperty("value", s.getClickEvent().getValue()); o.add("clickEvent", e); }
            if (s.getHoverEvent() != null && s.getHoverEvent().getAction() == HoverEvent.Action.f_130831_) { JsonObject e = new JsonObject(); e.addProperty("action", "show_text"); e.add("contents", toTree(s.getHoverEvent().getValue(HoverEvent.Action.f_130831_))); o.add("hoverEvent", e); }
            if (!c.m_7360_().isEmpty()) { JsonArray a = new JsonArray(); for (Component sib : c.m_7360_()) a.add(toTree(sib)); o.add("extra", a); }
            return o;
        }
        /**
         * Malformed input throws IllegalArgumentException here, where Minecraft throws
         * JsonParseException; Minecraft also rejects an empty array, which gives an empty literal
         * here.
         */
        public static MutableComponent fromTree(JsonElement j) {
            if (j.isJsonPrimitive()) return Component.m_237113_(j.getAsString());
            if (j.isJsonArray()) { MutableComponent r = null; for (JsonElement e : j.getAsJsonArray()) { MutableComponent p = fromTree(e); if (r == null) r = p; else r.m_7220_(p); } return r == null ? Component.m_237119_() : r; }
            JsonObject o = j.getAsJsonObject();
            MutableComponent m;
            if (o.has("text")) m = Component.m_237113_(o.get("text").getAsString());
            else if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) { JsonArray a = o.getAsJsonArray("with"); args = new Object[a.size()]; for (int i = 0; i < a.size(); i++) { JsonElement e = a.get(i); args[i] = e.isJsonPrimitive() ? e.getAsString() : fromTree(e); } }
                m = MutableComponent.translatable(o.get("translate").getAsString(), o.has("fallback") ? o.get("fallback").getAsString() : null, args);
            } else throw new IllegalArgumentException("Don't know how to turn " + j + " into a Component");
            Style s = Style.f_131099_;
            if (o.has("color")) s = s.withColor(parseColor(o.get("color").getAsString()));
            if (o.has("bold")) s = s.withBold(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.withUnderlined(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.withStrikethrough(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.withObfuscated(o.get("obfuscated").getAsBoolean());
            if (o.has("insertion")) s = s.withInsertion(o.get("insertion").getAsString());
            if (o.has("clickEvent")) { JsonObject e = o.getAsJsonObject("clickEvent"); ClickEvent.Action a = ClickEvent.Action.getByName(e.get("action").getAsString()); if (a != null) s = s.m_131142_(new ClickEvent(a, e.get("value").getAsString())); }
            if (o.has("hoverEvent")) { JsonObject e = o.getAsJsonObject("hoverEvent"); if ("show_text".equals(e.get("action").getAsString()) && e.has("contents")) s = s.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, fromTree(e.get("contents")))); }
            m.setStyle(s);
            if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) m.m_7220_(fromTree(e));
            return m;
        }
        private static String colorName(int rgb) { for (ChatFormatting f : ChatFormatting.values()) if (f.getColor() != null && f.getColor() == rgb) return f.getName(); return String.format("#%06X", rgb); }
        /**
         * An unknown colour name or bad hex value throws here, while Minecraft's parser returns no
         * colour instead.
         */
        private static Integer parseColor(String s) { if (s.startsWith("#")) return Integer.parseInt(s.substring(1), 16); ChatFormatting f = ChatFormatting.getByName(s); if (f == null || f.getColor() == null) throw new IllegalArgumentException("Invalid color name: " + s); return f.getColor(); }
    }
}
