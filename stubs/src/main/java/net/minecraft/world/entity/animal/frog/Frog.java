// Stand-in for Minecraft's Frog (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.animal.frog;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Frog extends Animal {
    public Frog(EntityType<? extends Animal> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder m_218525_() { return Mob.m_21552_().m_22268_(Attributes.f_22279_, 1.0).m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22281_, 10.0); }
    @Nullable @Override public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) { return null; }
    /** Frogs breed through their brain in the game; here a breed goal stands for it. */
    @Override protected void m_8099_() { this.f_21345_.m_25352_(3, new net.minecraft.world.entity.ai.goal.BreedGoal(this, 1.0)); }
}
