// Stand-in for Minecraft's ShovelItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class ShovelItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public ShovelItem(Tier tier, float damage, float attackSpeed, Item.Properties props) {
        super(tier, props);
        this.attackDamage = damage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }
}
