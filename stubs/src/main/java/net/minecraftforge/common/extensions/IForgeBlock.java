// Stand-in for Forge's IForgeBlock (the game is not served here): the Forge methods of every block that the mod calls or overrides.
package net.minecraftforge.common.extensions;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public interface IForgeBlock {
    default float getEnchantPowerBonus(BlockState state, LevelReader level, BlockPos pos) { return state.m_60713_(Blocks.f_50078_) ? 1 : 0; }
}
