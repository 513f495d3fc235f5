// Stand-in for Minecraft's DamageTypeTags (the game is not served here): only what the mod calls.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    public static final TagKey<DamageType> f_268415_ = create("is_explosion");
    public static final TagKey<DamageType> f_268524_ = create("is_projectile");
    public static final TagKey<DamageType> f_268549_ = create("is_fall");
    public static final TagKey<DamageType> f_268581_ = create("is_drowning");
    public static final TagKey<DamageType> f_268731_ = create("witch_resistant_to");
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    // Stand-in data: the members of these tags among the damage types that the stand-in deals.
    private static final Map<TagKey<DamageType>, Set<String>> MEMBERS = Map.of(
            f_268415_, Set.of("explosion"), f_268524_, Set.of("arrow"), f_268731_, Set.of("magic", "indirect_magic"));
    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) { return MEMBERS.getOrDefault(tag, Set.of()).contains(type.m_135782_().m_135815_()); }
    private static TagKey<DamageType> create(String name) { return TagKey.m_203882_(REGISTRY, new ResourceLocation(name)); }
}
