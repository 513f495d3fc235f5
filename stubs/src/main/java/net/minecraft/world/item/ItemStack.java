// Stand-in for Minecraft's ItemStack (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack implements IForgeItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item it = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (it == null || it == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(it, nbt.m_128451_("Count"));
        if (nbt.m_128441_("tag")) s.tag = nbt.m_128469_("tag").m_6426_();
        return s;
    }

    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // This stub writes Count as an int, while Minecraft writes it as a byte.
        nbt.m_128405_("Count", count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { this.count = count; }
    public void m_41769_(int amount) { this.count += amount; }
    public void m_41774_(int amount) { this.count -= amount; }
    public int m_41741_() { return m_41720_().maxStackSize(); }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public boolean m_204117_(TagKey<Item> tagKey) { return m_41720_().builtInRegistryHolder().m_203656_(tagKey); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack s = new ItemStack(item, count);
        if (tag != null) s.tag = tag.m_6426_();
        return s;
    }
    public ItemStack m_255036_(int count) { ItemStack s = m_41777_(); if (!s.m_41619_()) s.m_41764_(count); return s; }
    public ItemStack m_41620_(int amount) {
        int n = Math.min(amount, m_41613_());
        ItemStack s = m_255036_(n);
        m_41774_(n);
        return s;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    @Nullable public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public void m_41751_(@Nullable CompoundTag tag) { this.tag = tag; }
    @Nullable public CompoundTag m_41737_(String key) { return tag != null && tag.m_128441_(key) ? tag.m_128469_(key) : null; }

    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        // In this stub display.Name is read and written as plain text, while Minecraft stores it
        // as JSON text and parses it.
        if (display != null && display.m_128441_("Name")) return Component.m_237113_(display.m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }
    public boolean m_41788_() { CompoundTag display = m_41737_("display"); return display != null && display.m_128441_("Name"); }
    public ItemStack m_41714_(@Nullable Component name) {
        if (name == null) { CompoundTag display = m_41737_("display"); if (display != null) display.m_128473_("Name"); return this; }
        CompoundTag display = m_41784_().m_128441_("display") ? tag.m_128469_("display") : new CompoundTag();
        display.m_128359_("Name", name.getString());
        tag.m_128365_("display", display);
        return this;
    }

    public Rarity m_41791_() {
        Rarity r = m_41720_().rarity();
        if (!m_41793_()) return r;
        return switch (r) { case COMMON, UNCOMMON -> Rarity.RARE; case RARE -> Rarity.EPIC; default -> r; };
    }
    public boolean m_41793_() { return tag != null && tag.m_128441_("Enchantments") && !tag.m_128437_("Enchantments", 10).isEmpty(); }

    public boolean m_41763_() { return !m_41619_() && m_41720_().maxDamage() > 0 && (tag == null || !tag.m_128471_("Unbreakable")); }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_() || entity.m_9236_().f_46443_) return;
        if (entity instanceof Player p && p.m_150110_().f_35937_) return;
        // Every point of damage lands in this stub, unlike Minecraft, where Unbreaking can skip
        // points and a break is counted in the player's statistics.
        int d = m_41773_() + amount;
        m_41721_(d);
        if (d >= m_41720_().maxDamage()) { onBroken.accept(entity); m_41774_(1); m_41721_(0); }
    }

    public int m_41779_() { return m_41720_().m_8105_(this); }
    /**
     * The body is empty in this stub, unlike Minecraft, which records the craft in the player's
     * statistics and calls the item's own crafted hook.
     */
    public void m_41678_(Level level, Player player, int amount) {}
    public InteractionResult m_41661_(UseOnContext ctx) { return m_41720_().m_6225_(ctx); }
    /** The tooltip shown on hovering the stack: its name, the item's own lines, then what ItemTooltipEvent adds. */
    public java.util.List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>();
        // In this stub the name gets no rarity colour, and no enchantment, lore, attribute or
        // advanced lines follow, unlike Minecraft's tooltip.
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        return a.m_41619_() && b.m_41619_() || java.util.Objects.equals(a.tag, b.tag);
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
