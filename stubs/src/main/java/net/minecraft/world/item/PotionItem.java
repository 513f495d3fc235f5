// Stand-in for Minecraft's PotionItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(Item.Properties props) { super(props); }
}
