// Stand-in for Minecraft's Phantom (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Phantom extends Mob implements Enemy {
    public Phantom(EntityType<? extends Phantom> type, Level level) { super(type, level); }
    /** Phantoms catch fire in daylight. */
    @Override public void m_8107_() { if (m_6084_() && m_21527_()) m_20254_(8); super.m_8107_(); }
}
