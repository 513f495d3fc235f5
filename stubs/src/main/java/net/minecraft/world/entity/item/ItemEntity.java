// Stand-in for Minecraft's ItemEntity (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;
    private boolean f_19861_;
    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        this.m_6034_(x, y, z);
        this.m_20334_(level.m_213780_().m_188500_() * 0.2 - 0.1, 0.2, level.m_213780_().m_188500_() * 0.2 - 0.1);
        this.m_32045_(stack);
    }
    public ItemStack m_32055_() { return item; }
    /** Forge lets the item act first; then it falls, rests on the block under it and drifts slowly in water. */
    @Override public void m_8119_() {
        if (!item.m_41619_() && item.m_41720_().onEntityItemUpdate(item, this)) return;
        super.m_8119_();
        if (m_213877_()) return;
        // Unlike the game, this stub never merges nearby stacks and keeps no age, so items here
        // never despawn.
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        boolean water = m_20069_();
        net.minecraft.world.phys.Vec3 v = m_20184_();
        if (!m_20068_()) v = v.m_82520_(0.0, water ? -0.01 : -0.04, 0.0);
        double nx = m_20185_() + v.f_82479_, ny = m_20186_() + v.f_82480_, nz = m_20189_() + v.f_82481_;
        if (solidAt(nx, m_20186_(), nz)) { nx = m_20185_(); nz = m_20189_(); v = new net.minecraft.world.phys.Vec3(0.0, v.f_82480_, 0.0); }
        net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.m_274561_(nx, ny, nz);
        boolean ground = false;
        if (v.f_82480_ <= 0 && solidAt(nx, ny, nz)) {
            ny = below.m_123342_() + m_9236_().m_8055_(below).m_60812_(m_9236_(), below).m_83215_().f_82292_;
            v = new net.minecraft.world.phys.Vec3(v.f_82479_, 0.0, v.f_82481_);
            ground = true;
        }
        this.f_19861_ = ground;
        m_6034_(nx, ny, nz);
        double drag = water ? 0.8 : ground ? 0.98 * 0.6 : 0.98;
        m_20256_(v.m_82490_(drag));
    }
    private boolean solidAt(double x, double y, double z) {
        net.minecraft.core.BlockPos p = net.minecraft.core.BlockPos.m_274561_(x, y, z);
        return !m_9236_().m_8055_(p).m_60812_(m_9236_(), p).m_83281_();
    }
    @Override public boolean m_20096_() { return f_19861_; }
    public void m_32045_(ItemStack stack) { this.item = stack; }
    public void m_32061_() { this.pickupDelay = 0; }
    public boolean m_32063_() { return pickupDelay > 0; }
    @Override protected void m_8097_() {}
    /**
     * Only pickup delay and item are saved here; the game's item entity also saves age, health,
     * owner and thrower.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("PickupDelay", pickupDelay);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override protected void m_7378_(CompoundTag tag) {
        this.pickupDelay = tag.m_128451_("PickupDelay");
        this.item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
        if (item.m_41619_()) this.m_146870_();
    }
}
