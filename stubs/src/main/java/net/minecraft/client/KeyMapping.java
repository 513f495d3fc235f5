// Stand-in for Minecraft's KeyMapping (the game is not served here): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final String category;
    private final IKeyConflictContext context;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keysym, String category) { this(name, net.minecraftforge.client.settings.KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keysym, category); }
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name; this.context = context; this.key = type.getOrCreate(keyCode); this.category = category;
        ALL.add(this);
    }

    public boolean m_90859_() { if (clickCount == 0) return false; clickCount--; return true; }
    public boolean m_90857_() { return isDown && context.isActive(); }
    /**
     * A scancode key here matches on scancode whatever keysym is given; Minecraft checks the
     * scancode only when the keysym is unknown, and otherwise needs a keysym key.
     */
    public boolean m_90832_(int keysym, int scancode) {
        return key.getType() == InputConstants.Type.KEYSYM ? key.getValue() == keysym : key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode;
    }
    public Component m_90863_() {
        int v = key.getValue();
        if (key.getType() == InputConstants.Type.KEYSYM && ((v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9'))) return Component.m_237113_(String.valueOf((char) v));
        return Component.m_237115_(key.getName());
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public void press() { isDown = true; clickCount++; }
    public void release() { isDown = false; }
    public static List<KeyMapping> all() { return ALL; }
}
