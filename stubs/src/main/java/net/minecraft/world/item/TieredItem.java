// Stand-in for Minecraft's TieredItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties props) { super(props.defaultDurability(tier.m_6609_())); this.tier = tier; }

    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return tier.m_6282_().test(repair); }
    @Override public int m_6473_() { return tier.m_6601_(); }
}
