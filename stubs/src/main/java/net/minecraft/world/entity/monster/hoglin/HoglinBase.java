// Stand-in for Minecraft's HoglinBase (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public interface HoglinBase {
    int m_7575_();
    static boolean m_34642_(LivingEntity attacker, LivingEntity target) { return target.m_6469_(attacker.m_269291_().m_269333_(attacker), (float) attacker.m_21133_(Attributes.f_22281_)); }
    static void m_34645_(LivingEntity attacker, LivingEntity target) {}
}
