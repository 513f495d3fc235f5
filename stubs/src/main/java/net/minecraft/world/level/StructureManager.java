// Stand-in for Minecraft's StructureManager (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    public StructureManager() {}
    public Map<Structure, LongSet> m_220522_(BlockPos pos) { return Map.of(); }
    public StructureStart m_220494_(BlockPos pos, Structure structure) { return StructureStart.INVALID_START; }
}
