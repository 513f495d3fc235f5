// Stand-in for Forge's KeyConflictContext (the game is not served here): only what the mod calls.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override public boolean isActive() { return true; }
        @Override public boolean conflicts(IKeyConflictContext other) { return true; }
    },
    GUI {
        // A missing Minecraft instance counts as no GUI here; Forge dereferences it unchecked.
        @Override public boolean isActive() { Minecraft mc = Minecraft.m_91087_(); return mc != null && mc.f_91080_ != null; }
        @Override public boolean conflicts(IKeyConflictContext other) { return this == other; }
    },
    IN_GAME {
        @Override public boolean isActive() { Minecraft mc = Minecraft.m_91087_(); return mc == null || mc.f_91080_ == null; }
        @Override public boolean conflicts(IKeyConflictContext other) { return this == other; }
    }
}
