// Stand-in for Minecraft's StructureStart (the game is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart();
    public boolean m_73603_() { return false; }
}
