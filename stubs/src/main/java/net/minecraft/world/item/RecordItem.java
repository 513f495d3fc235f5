// Stand-in for Minecraft's RecordItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class RecordItem extends Item {
    public RecordItem(Item.Properties props) { super(props); }
}
