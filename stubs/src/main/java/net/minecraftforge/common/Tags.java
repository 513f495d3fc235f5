// Stand-in for Forge's Tags (the game is not served here): only what the mod calls.
package net.minecraftforge.common;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

/**
 * Declares only a few of Forge's block and biome tags, under the same forge ids.
 */
public class Tags {
    public static class Blocks {
        public static final TagKey<Block> ORES = tag("ores");
        public static final TagKey<Block> NEEDS_NETHERITE_TOOL = tag("needs_netherite_tool");
        private static TagKey<Block> tag(String name) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", name)); }
    }
    public static class Biomes {
        private static final ResourceKey<Registry<Biome>> BIOME = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
        public static final TagKey<Biome> IS_DESERT = tag("is_desert");
        public static final TagKey<Biome> IS_PLAINS = tag("is_plains");
        public static final TagKey<Biome> IS_SNOWY = tag("is_snowy");
        public static final TagKey<Biome> IS_SWAMP = tag("is_swamp");
        private static TagKey<Biome> tag(String name) { return TagKey.m_203882_(BIOME, new ResourceLocation("forge", name)); }
    }
}
