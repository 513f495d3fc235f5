// Stand-in for Minecraft's ArmorItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    protected final ArmorMaterial material;
    protected final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties props) {
        super(props.defaultDurability(material.m_266425_(type)));
        this.material = material;
        this.type = type;
    }

    @Override public boolean m_6832_(ItemStack stack, ItemStack repair) { return material.m_6230_().test(repair); }
    @Override public int m_6473_() { return material.m_6646_(); }

    public enum Type {
        HELMET("helmet"), CHESTPLATE("chestplate"), LEGGINGS("leggings"), BOOTS("boots");

        private final String name;
        Type(String name) { this.name = name; }
        public String m_266355_() { return name; }
    }
}
