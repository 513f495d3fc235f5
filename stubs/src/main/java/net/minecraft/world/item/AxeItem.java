// Stand-in for Minecraft's AxeItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class AxeItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public AxeItem(Tier tier, float damage, float attackSpeed, Item.Properties props) {
        super(tier, props);
        this.attackDamage = damage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }
}
