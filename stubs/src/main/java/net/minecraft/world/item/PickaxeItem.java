// Stand-in for Minecraft's PickaxeItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class PickaxeItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public PickaxeItem(Tier tier, int damage, float attackSpeed, Item.Properties props) {
        super(tier, props);
        this.attackDamage = damage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }
}
