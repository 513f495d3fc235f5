// Stand-in for Minecraft's HoeItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class HoeItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public HoeItem(Tier tier, int damage, float attackSpeed, Item.Properties props) {
        super(tier, props);
        this.attackDamage = damage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }
}
