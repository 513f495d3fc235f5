// Stand-in for Minecraft's LivingEntity (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private boolean dead;
    private int deathTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public float f_20883_, f_20884_, f_20885_;
    public float f_20900_, f_20902_;
    protected boolean f_20899_;
    public boolean f_20911_;
    public int f_20913_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /**
     * Only health and absorption are written here, while Minecraft also saves active effects,
     * attributes and the hurt and death timers.
     */
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
    }
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        absorption = tag.m_128457_("AbsorptionAmount");
    }

    public void m_8119_() {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20884_ = f_20883_;
        if (f_20913_ > 0) f_20913_--;
        updateUsingItem();
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) if (!it.next().tickDown()) it.remove();
        m_8107_();
        if ((dead || health <= 0.0f) && !(this instanceof net.minecraft.world.entity.player.Player)) { if (++deathTime >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED); }
    }
    public void m_8107_() { if (m_9236_() != null && !m_9236_().f_46443_ && !m_21224_()) serverAiStep(); }
    void serverAiStep() {}

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0f, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    public void m_5634_(float amount) { if (m_21223_() > 0.0f) m_21153_(m_21223_() + amount); }
    public float m_6103_() { return absorption; }
    public boolean m_6084_() { return !m_213877_() && health > 0.0f; }
    public boolean m_21224_() { return health <= 0.0f; }
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_21224_() || (m_9236_() != null && m_9236_().f_46443_)) return false;
        // As Forge: a cancelled LivingHurtEvent deals nothing, else the event's amount is dealt.
        net.minecraftforge.event.entity.living.LivingHurtEvent hurt = new net.minecraftforge.event.entity.living.LivingHurtEvent(this, source, amount);
        amount = net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(hurt) ? 0 : hurt.getAmount();
        // No armour, enchantment or resistance reduction and no invulnerability window apply here,
        // unlike Minecraft; the event's amount is taken from absorption first and only the rest
        // from health.
        if (amount > 0) {
            float fromAbsorption = Math.min(absorption, amount);
            absorption -= fromAbsorption;
            m_21153_(health - (amount - fromAbsorption));
        }
        f_20913_ = 10;
        if (m_21224_()) m_6667_(source);
        return true;
    }
    public void m_6667_(DamageSource source) { if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(this, source))) return; if (!dead) { dead = true; m_5907_(); if (m_9236_() != null && !m_9236_().f_46443_) m_7625_(source, true); m_7472_(source, 0, true); } }
    protected void m_5907_() {}
    public net.minecraft.resources.ResourceLocation m_5743_() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        return id == null ? null : new net.minecraft.resources.ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }
    /** Drops what the server's loot table for the entity (loot_tables/entities/<id>) rolls. */
    protected void m_7625_(DamageSource source, boolean hit) {
        net.minecraft.resources.ResourceLocation id = m_5743_();
        if (id == null || !(m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) || sl.m_7654_() == null) return;
        net.minecraft.world.level.storage.loot.LootTable table = sl.m_7654_().getLootData().getLootTable(id);
        for (ItemStack stack : table.getRandomItems(new net.minecraft.world.level.storage.loot.LootContext(f_19796_, sl))) m_19983_(stack);
    }
    protected void m_7472_(DamageSource source, int looting, boolean hit) {}
    protected void m_6731_(LivingEntity defender) {}
    protected void m_7324_(Entity entity) {}
    protected boolean m_8028_() { return false; }
    public boolean m_7327_(Entity target) { return false; }
    public int m_213860_() { return 0; }
    public MobType m_6336_() { return MobType.f_21640_; }
    public boolean m_6162_() { return false; }

    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }
    protected float m_6121_() { return 1.0f; }
    public float m_6100_() { return 1.0f; }

    public AttributeInstance m_21051_(Attribute attribute) {
        // An attribute that the type's defaults do not list still gets an instance here, whereas
        // Minecraft's attribute lookup gives null for it.
        return attributes.computeIfAbsent(attribute, a -> {
            AttributeInstance inst = new AttributeInstance(a, i -> {});
            net.minecraft.world.entity.ai.attributes.AttributeSupplier defaults = net.minecraft.world.entity.ai.attributes.DefaultAttributes.m_22297_(m_6095_());
            if (defaults != null && defaults.m_22258_(a)) inst.m_22100_(defaults.m_22245_(a));
            return inst;
        });
    }
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).m_22135_(); }

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old == null) { activeEffects.put(effect.m_19544_(), effect); return true; }
        return old.update(effect);
    }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }
    public boolean m_21219_() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public void m_6674_(InteractionHand hand) { f_20911_ = true; }
    public void m_21190_(InteractionHand hand) {}

    public boolean m_6117_() { return !useItem.m_41619_() && useItemRemaining > 0; }
    public ItemStack m_21211_() { return useItem; }
    public InteractionHand m_7655_() { return usedHand; }
    public int m_21252_() { return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0; }
    public int m_21212_() { return useItemRemaining; }
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack; usedHand = hand; useItemRemaining = stack.m_41779_();
    }
    public void m_5810_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }
    private void updateUsingItem() {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != useItem) { m_5810_(); return; }
        ItemStack stack = useItem;
        stack.m_41720_().m_5929_(m_9236_(), this, stack, useItemRemaining);
        if (!m_6117_() || stack != useItem) return;
        if (--useItemRemaining == 0 && m_9236_() != null && !m_9236_().f_46443_) {
            ItemStack result = stack.m_41720_().m_5922_(stack, m_9236_(), this);
            m_5810_();
            if (result != stack) m_21008_(usedHand, result);
        }
    }

    public boolean m_6087_() { return !m_213877_(); }
    /**
     * Line of sight here only checks that both entities are in the same level, whereas Minecraft
     * casts a ray and is blocked by solid blocks.
     */
    public boolean m_142582_(Entity other) { return other != null && other.m_9236_() == m_9236_(); }
    public boolean m_6779_(LivingEntity target) { return target != null && target.m_6084_(); }
    public boolean m_7307_(Entity other) { return false; }
    public boolean m_6549_(EntityType<?> type) { return true; }
    /** Moves onto the nearest block with a collision box at or below (x, y, z) if the box is free there; else stays and returns false. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        Level level = m_9236_();
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        while (pos.m_123342_() > level.m_141937_() && level.m_8055_(pos.m_7495_()).m_60812_(level, pos.m_7495_()).m_83281_()) pos = pos.m_7495_();
        if (pos.m_123342_() <= level.m_141937_()) return false;
        double ox = m_20185_(), oy = m_20186_(), oz = m_20189_();
        m_6021_(x, pos.m_123342_(), z);
        if (level.m_45756_(this, m_20191_())) return true;
        m_6021_(ox, oy, oz);
        return false;
    }
}
