// Stand-in for Minecraft's Fox (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Fox extends Animal {
    public Fox(EntityType<? extends Fox> type, Level level) { super(type, level); }
    @Override protected void m_8099_() { this.f_21345_.m_25352_(3, new net.minecraft.world.entity.ai.goal.BreedGoal(this, 1.0)); }
    public static AttributeSupplier.Builder m_28553_() { return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 10.0).m_22268_(Attributes.f_22277_, 32.0).m_22268_(Attributes.f_22281_, 2.0); }
    public boolean m_5803_() { return false; }
    /**
     * No child in this stub, so two foxes breed nothing; the game's fox returns a baby fox.
     */
    @Nullable @Override public Fox m_142606_(ServerLevel level, AgeableMob partner) { return null; }
}
