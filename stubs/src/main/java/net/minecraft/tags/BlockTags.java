// Stand-in for Minecraft's BlockTags (the game is not served here): only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Holds only seven of the game's many block tags.
 */
public final class BlockTags {
    private BlockTags() {}
    private static final ResourceKey<Registry<Block>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("block"));
    public static final TagKey<Block> f_13035_ = create("leaves");
    public static final TagKey<Block> f_144265_ = create("candles");
    public static final TagKey<Block> f_144268_ = create("candle_cakes");
    public static final TagKey<Block> f_144284_ = create("needs_diamond_tool");
    public static final TagKey<Block> f_144285_ = create("needs_iron_tool");
    public static final TagKey<Block> f_144286_ = create("needs_stone_tool");
    public static final TagKey<Block> f_184228_ = create("animals_spawnable_on");
    private static TagKey<Block> create(String name) { return TagKey.m_203882_(REGISTRY, new ResourceLocation(name)); }
}
