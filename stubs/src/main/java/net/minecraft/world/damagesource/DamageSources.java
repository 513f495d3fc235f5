// Stand-in for Minecraft's DamageSources (the game is not served here): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private static final ResourceKey<DamageType> MOB_ATTACK = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("mob_attack"));
    private final DamageSource magic = new DamageSource(DamageTypes.f_268515_);

    /**
     * No registry argument here, unlike Minecraft, whose constructor looks each damage type up in
     * a RegistryAccess.
     */
    public DamageSources() {}

    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(key, direct, causing); }
    public DamageSource m_269425_() { return magic; }
    public DamageSource m_269104_(Entity source, Entity causing) { return source(DamageTypes.f_268530_, source, causing); }
    public DamageSource m_269418_(net.minecraft.world.entity.projectile.AbstractArrow arrow, Entity shooter) { return source(ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("arrow")), arrow, shooter); }
    public DamageSource m_269333_(LivingEntity mob) { return source(MOB_ATTACK, mob, mob); }
    public DamageSource m_269075_(net.minecraft.world.entity.player.Player player) { return source(ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("player")), player, player); }
}
