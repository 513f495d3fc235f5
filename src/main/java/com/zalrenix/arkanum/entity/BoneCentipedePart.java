/*
 * A hitbox segment of a BoneCentipede that keeps no state of its own: its save, load and
 * data-definition methods are empty, and its size is fixed when it is built. Damage it receives is
 * passed to the parent's hurtFromPart together with the part itself, so the parent can use index
 * to tell which segment was hit. It reports itself as equal to its parent and returns the parent's
 * item stack.
 */
package com.zalrenix.arkanum.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.entity.PartEntity;

/**
 * جزء هتبوكس من دودة العظام.
 * الضرر يُحوَّل لـ parent.
 */
public class BoneCentipedePart extends PartEntity<BoneCentipede> {

    /**
     * Public so the parent can tell segments apart when hurtFromPart receives one.
     */
    public final int index;
    private final EntityDimensions size;

    public BoneCentipedePart(BoneCentipede parent, int index, float w, float h) {
        super(parent);
        this.index = index;
        // size is assigned before m_6210_ runs, so any size lookup that call makes through m_6972_
        // reads the stored dimensions.
        this.size = EntityDimensions.m_20395_(w, h);
        this.m_6210_();
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public boolean m_6087_() { return true; }

    @Override
    public ItemStack m_142340_() {
        // Returns the parent's stack, so every segment gives the same result as the body itself.
        return this.getParent().m_142340_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources this part is invulnerable to are rejected here and never reach the parent.
        if (this.m_6673_(source)) return false;
        // The parent decides the outcome, and its result is returned unchanged.
        return this.getParent().hurtFromPart(this, source, amount);
    }

    @Override
    public boolean m_7306_(Entity entity) {
        // Matching the parent makes the segment and the body count as one entity in this
        // comparison.
        return this == entity || this.getParent() == entity;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Any call throws UnsupportedOperationException, so this method must never be reached for
        // a part.
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) { return this.size; }

    @Override
    public boolean m_142391_() { return false; }
}
