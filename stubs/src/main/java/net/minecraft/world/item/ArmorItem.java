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

    /** Using the piece puts it on (swapping with what is worn there). */
    @Override public net.minecraft.world.InteractionResultHolder<ItemStack> m_7203_(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        net.minecraft.world.entity.EquipmentSlot slot = switch (type) {
            case HELMET -> net.minecraft.world.entity.EquipmentSlot.HEAD;
            case CHESTPLATE -> net.minecraft.world.entity.EquipmentSlot.CHEST;
            case LEGGINGS -> net.minecraft.world.entity.EquipmentSlot.LEGS;
            case BOOTS -> net.minecraft.world.entity.EquipmentSlot.FEET;
        };
        // The swap always happens in this stub, unlike Minecraft, which refuses it when the worn
        // piece has the binding curse outside creative or matches the held stack, and which plays
        // the material's equip sound.
        ItemStack worn = player.m_6844_(slot);
        player.m_8061_(slot, stack.m_41777_());
        return net.minecraft.world.InteractionResultHolder.m_19092_(worn.m_41777_(), level.f_46443_);
    }

    public enum Type {
        HELMET("helmet"), CHESTPLATE("chestplate"), LEGGINGS("leggings"), BOOTS("boots");

        private final String name;
        Type(String name) { this.name = name; }
        public String m_266355_() { return name; }
    }
}
