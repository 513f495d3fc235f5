// Stand-in for Minecraft's AgeableMob (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) { return null; }
    public int m_146764_() { return age; }
    public void m_146762_(int age) { this.age = age; }
    public boolean m_6162_() { return age < 0; }
    /**
     * Ages in tick here; Minecraft changes age in aiStep, on the server only.
     */
    public void m_8119_() { super.m_8119_(); if (age < 0) age++; else if (age > 0) age--; }

    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("Age", age); }
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); age = tag.m_128451_("Age"); }
}
