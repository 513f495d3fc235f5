// Stand-in for Minecraft's Rotation (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE;
    public Direction m_55954_(Direction dir) { return dir; }
}
