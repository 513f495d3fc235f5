// Stand-in for Minecraft's Rabbit (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Rabbit extends Animal {
    public Rabbit(EntityType<? extends Rabbit> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder m_29717_() { return Mob.m_21552_().m_22268_(Attributes.f_22276_, 3.0).m_22268_(Attributes.f_22279_, 0.3); }
    /**
     * No child in this stub, so two rabbits breed nothing; the game's rabbit returns a baby
     * rabbit.
     */
    @Nullable @Override public Rabbit m_142606_(ServerLevel level, AgeableMob partner) { return null; }
    @Override protected void m_8099_() { this.f_21345_.m_25352_(3, new net.minecraft.world.entity.ai.goal.BreedGoal(this, 0.8)); }
}
