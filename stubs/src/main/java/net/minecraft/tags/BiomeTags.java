// Stand-in for Minecraft's BiomeTags (the game is not served here): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Holds only nine of the game's many biome tags.
 */
public final class BiomeTags {
    private BiomeTags() {}
    private static final ResourceKey<Registry<Biome>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
    public static final TagKey<Biome> f_207603_ = create("is_deep_ocean");
    public static final TagKey<Biome> f_207604_ = create("is_ocean");
    public static final TagKey<Biome> f_207605_ = create("is_beach");
    public static final TagKey<Biome> f_207606_ = create("is_mountain");
    public static final TagKey<Biome> f_207607_ = create("is_badlands");
    public static final TagKey<Biome> f_207608_ = create("is_hill");
    public static final TagKey<Biome> f_207609_ = create("is_taiga");
    public static final TagKey<Biome> f_207610_ = create("is_jungle");
    public static final TagKey<Biome> f_207611_ = create("is_forest");
    private static TagKey<Biome> create(String name) { return TagKey.m_203882_(REGISTRY, new ResourceLocation(name)); }
}
