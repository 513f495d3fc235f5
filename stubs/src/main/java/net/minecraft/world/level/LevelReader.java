// Stand-in for Minecraft's LevelReader (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    Holder<Biome> m_204166_(BlockPos pos);
    Holder<Biome> m_203675_(int quartX, int quartY, int quartZ);
    boolean m_45527_(BlockPos pos);
    boolean m_46859_(BlockPos pos);
    boolean m_46805_(BlockPos pos);
    boolean m_46749_(BlockPos pos);
    boolean m_7232_(int chunkX, int chunkZ);
    int m_6924_(Heightmap.Types type, int x, int z);
    BlockPos m_5452_(Heightmap.Types type, BlockPos pos);
    ChunkAccess m_46865_(BlockPos pos);
    int m_45517_(LightLayer layer, BlockPos pos);
    DimensionType m_6042_();
    RegistryAccess m_9598_();
    WorldBorder m_6857_();
    boolean m_45786_(Entity entity);
    boolean m_45756_(Entity entity, AABB box);
}
