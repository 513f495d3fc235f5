// Stand-in for Minecraft's InputConstants (the game is not served here): only what the mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    private static final Set<Integer> DOWN = new HashSet<>();

    /**
     * The window argument is ignored and the state comes only from setKeyDown, whereas Minecraft
     * asks GLFW about the given window.
     */
    public static boolean isKeyDown(long window, int key) { return DOWN.contains(key); }
    public static void setKeyDown(int key, boolean down) { if (down) DOWN.add(key); else DOWN.remove(key); }

    private static String keyName(Type type, int v) {
        if (type == Type.MOUSE) return v == 0 ? "left" : v == 1 ? "right" : v == 2 ? "middle" : String.valueOf(v + 1);
        if (type == Type.KEYSYM) {
            if ((v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9')) return String.valueOf((char) Character.toLowerCase(v));
            switch (v) {
                case 32: return "space"; case 256: return "escape"; case 257: return "enter"; case 258: return "tab";
                case 340: return "left.shift"; case 341: return "left.control"; case 342: return "left.alt";
                case 344: return "right.shift"; case 345: return "right.control"; case 346: return "right.alt";
                // Keysyms missing from this short table, such as function keys, are named unknown
                // here, unlike Minecraft, which names them.
                default: return "unknown";
            }
        }
        return String.valueOf(v);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");
        private final String defaultPrefix;
        Type(String prefix) { this.defaultPrefix = prefix; }
        public Key getOrCreate(int value) { return new Key(defaultPrefix + "." + keyName(this, value), this, value); }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;
        Key(String name, Type type, int value) { this.name = name; this.type = type; this.value = value; }
        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }
        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }
        @Override public int hashCode() { return type.hashCode() * 31 + value; }
        @Override public String toString() { return name; }
    }
}
