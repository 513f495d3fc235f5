// Stand-in for Minecraft's BoneMealItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties props) { super(props); }

    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) { return false; }
}
