// Stand-in for Minecraft's Mirror (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE;
    public Rotation m_54846_(Direction dir) { return Rotation.NONE; }
}
