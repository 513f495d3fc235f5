// Stand-in for Minecraft's ProjectileWeaponItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Item.Properties props) { super(props); }
}
