// Stand-in for Minecraft's BlockItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties props) { super(props); this.block = block; }

    public Block m_40614_() { return block; }
}
