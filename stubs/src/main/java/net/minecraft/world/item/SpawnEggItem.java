// Stand-in for Minecraft's SpawnEggItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }
}
