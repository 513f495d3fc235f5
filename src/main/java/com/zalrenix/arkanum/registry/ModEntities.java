/*
 * Declares all of Arkanum's entity types in one deferred register, then fills in attribute sets
 * and spawn placement rules for them from two mod-bus event handlers. Each field gives the
 * register a supplier, so no EntityType is built until the register fires. Both handlers read the
 * built types through get(), which throws if the register has not yet filled that RegistryObject.
 * The spawn predicates combine per-type chance draws, peaceful-difficulty refusals and checks on
 * the block below.
 */
package com.zalrenix.arkanum.registry;

import com.zalrenix.arkanum.entity.ArcaneElemental;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.entity.Archmage;
import com.zalrenix.arkanum.entity.ArkanumCritters;
import com.zalrenix.arkanum.entity.AstralFox;
import com.zalrenix.arkanum.entity.BoneCentipede;
import com.zalrenix.arkanum.entity.BroomEntity;
import com.zalrenix.arkanum.entity.CrystalColossus;
import com.zalrenix.arkanum.entity.CrystalGolem;
import com.zalrenix.arkanum.entity.CrystalSlime;
import com.zalrenix.arkanum.entity.CrystalSpider;
import com.zalrenix.arkanum.entity.ElementOrb;
import com.zalrenix.arkanum.entity.FallingMeteor;
import com.zalrenix.arkanum.entity.GuardianGolem;
import com.zalrenix.arkanum.entity.RuneBeast;
import com.zalrenix.arkanum.entity.RuneLich;
import com.zalrenix.arkanum.entity.RuneSkeleton;
import com.zalrenix.arkanum.entity.ShadowWraith;
import com.zalrenix.arkanum.entity.SorterGolem;
import com.zalrenix.arkanum.entity.StarPhantom;
import com.zalrenix.arkanum.entity.VoidStalker;
import com.zalrenix.arkanum.entity.Voidling;
import com.zalrenix.arkanum.entity.Voidlord;
import com.zalrenix.arkanum.spell.SpellBind;
import com.zalrenix.arkanum.spell.SpellFx;
import com.zalrenix.arkanum.spell.SpellProjectile;
import com.zalrenix.arkanum.spell.SpellTornado;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.frog.Frog;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "arkanum", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {
    /**
     * Every field below goes through this one register, so each name becomes arkanum:<name> and
     * must be unique, or Forge rejects the duplicate.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "arkanum");

    /**
     * Each entry repeats its registry name as the argument of the closing m_20712_ call, and the
     * two strings are only kept equal by hand. MISC entries and the critters spell out the type
     * argument on m_20704_.
     */
    public static final RegistryObject<EntityType<SpellProjectile>> SPELL_PROJECTILE = ENTITIES.register(
            "spell_projectile", () -> EntityType.Builder.<SpellProjectile>m_20704_(SpellProjectile::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f).m_20702_(8).m_20717_(1)
                    .m_20719_().m_20712_("spell_projectile"));

    /**
     * Unlike SPELL_PROJECTILE, this chain adds m_20716_, as SPELL_BIND and SPELL_TORNADO also do.
     * It passes 20 to m_20717_, the largest value given to that call in this class.
     */
    public static final RegistryObject<EntityType<SpellFx>> SPELL_FX = ENTITIES.register(
            "spell_fx", () -> EntityType.Builder.<SpellFx>m_20704_(SpellFx::new, MobCategory.MISC)
                    .m_20699_(0.1f, 0.1f).m_20702_(8).m_20717_(20)
                    .m_20719_().m_20716_().m_20712_("spell_fx"));

    public static final RegistryObject<EntityType<SpellBind>> SPELL_BIND = ENTITIES.register(
            "spell_bind", () -> EntityType.Builder.<SpellBind>m_20704_(SpellBind::new, MobCategory.MISC)
                    .m_20699_(0.1f, 0.1f).m_20702_(8).m_20717_(2)
                    .m_20719_().m_20716_().m_20712_("spell_bind"));

    /**
     * ELEMENT_ORB and FALLING_METEOR are the only entries that call Forge's
     * setShouldReceiveVelocityUpdates(true); every other type keeps the builder default.
     */
    public static final RegistryObject<EntityType<ElementOrb>> ELEMENT_ORB = ENTITIES.register(
            "element_orb", () -> EntityType.Builder.<ElementOrb>m_20704_(ElementOrb::new, MobCategory.MISC)
                    .m_20699_(0.4f, 0.4f).m_20702_(8).m_20717_(2)
                    .setShouldReceiveVelocityUpdates(true).m_20719_().m_20712_("element_orb"));

    public static final RegistryObject<EntityType<GuardianGolem>> GUARDIAN_GOLEM = ENTITIES.register(
            "guardian_golem", () -> EntityType.Builder.m_20704_(GuardianGolem::new, MobCategory.CREATURE)
                    .m_20699_(1.1f, 1.45f).m_20702_(10).m_20719_().m_20712_("guardian_golem"));

    public static final RegistryObject<EntityType<SpellTornado>> SPELL_TORNADO = ENTITIES.register(
            "spell_tornado", () -> EntityType.Builder.<SpellTornado>m_20704_(SpellTornado::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f).m_20702_(10).m_20717_(2)
                    .m_20719_().m_20716_().m_20712_("spell_tornado"));

    public static final RegistryObject<EntityType<FallingMeteor>> FALLING_METEOR = ENTITIES.register(
            "falling_meteor", () -> EntityType.Builder.<FallingMeteor>m_20704_(FallingMeteor::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f).m_20702_(16).m_20717_(1)
                    .setShouldReceiveVelocityUpdates(true).m_20719_().m_20712_("falling_meteor"));

    public static final RegistryObject<EntityType<ArcaneNode>> ARCANE_NODE = ENTITIES.register(
            "arcane_node", () -> EntityType.Builder.<ArcaneNode>m_20704_(ArcaneNode::new, MobCategory.MISC)
                    .m_20699_(0.8f, 0.8f).m_20702_(8).m_20717_(10)
                    .m_20719_().m_20712_("arcane_node"));

    /**
     * VOIDLORD, CRYSTAL_COLOSSUS, RUNE_LICH, ARCHMAGE and BONE_CENTIPEDE are MONSTER types that
     * get attributes but no entry in spawnPlacements, so no predicate from this class governs
     * where they appear.
     */
    public static final RegistryObject<EntityType<Voidlord>> VOIDLORD = ENTITIES.register(
            "voidlord", () -> EntityType.Builder.m_20704_(Voidlord::new, MobCategory.MONSTER)
                    .m_20699_(0.9f, 2.9f).m_20702_(10).m_20719_().m_20712_("voidlord"));

    public static final RegistryObject<EntityType<VoidStalker>> VOID_STALKER = ENTITIES.register(
            "void_stalker", () -> EntityType.Builder.m_20704_(VoidStalker::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 2.4f).m_20702_(8).m_20712_("void_stalker"));

    public static final RegistryObject<EntityType<CrystalSpider>> CRYSTAL_SPIDER = ENTITIES.register(
            "crystal_spider", () -> EntityType.Builder.m_20704_(CrystalSpider::new, MobCategory.MONSTER)
                    .m_20699_(1.4f, 0.9f).m_20702_(8).m_20712_("crystal_spider"));

    public static final RegistryObject<EntityType<ArcaneElemental>> ARCANE_ELEMENTAL = ENTITIES.register(
            "arcane_elemental", () -> EntityType.Builder.m_20704_(ArcaneElemental::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.8f).m_20702_(8).m_20719_().m_20712_("arcane_elemental"));

    public static final RegistryObject<EntityType<RuneSkeleton>> RUNE_SKELETON = ENTITIES.register(
            "rune_skeleton", () -> EntityType.Builder.m_20704_(RuneSkeleton::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.99f).m_20702_(8).m_20712_("rune_skeleton"));

    public static final RegistryObject<EntityType<CrystalColossus>> CRYSTAL_COLOSSUS = ENTITIES.register(
            "crystal_colossus", () -> EntityType.Builder.m_20704_(CrystalColossus::new, MobCategory.MONSTER)
                    .m_20699_(1.9f, 3.7f).m_20702_(10).m_20719_().m_20712_("crystal_colossus"));

    public static final RegistryObject<EntityType<RuneLich>> RUNE_LICH = ENTITIES.register(
            "rune_lich", () -> EntityType.Builder.m_20704_(RuneLich::new, MobCategory.MONSTER)
                    .m_20699_(0.8f, 2.6f).m_20702_(10).m_20719_().m_20712_("rune_lich"));

    /**
     * SORTER_GOLEM is the only MISC type given attributes in attributes(); the other MISC types
     * (spell effects, orb, meteor, node, broom) get none.
     */
    public static final RegistryObject<EntityType<SorterGolem>> SORTER_GOLEM = ENTITIES.register(
            "sorter_golem", () -> EntityType.Builder.<SorterGolem>m_20704_(SorterGolem::new, MobCategory.MISC)
                    .m_20699_(0.9f, 1.45f).m_20702_(10).m_20712_("sorter_golem"));

    public static final RegistryObject<EntityType<CrystalSlime>> CRYSTAL_SLIME = ENTITIES.register(
            "crystal_slime", () -> EntityType.Builder.m_20704_(CrystalSlime::new, MobCategory.MONSTER)
                    .m_20699_(2.04f, 2.04f).m_20702_(10).m_20712_("crystal_slime"));

    public static final RegistryObject<EntityType<StarPhantom>> STAR_PHANTOM = ENTITIES.register(
            "star_phantom", () -> EntityType.Builder.m_20704_(StarPhantom::new, MobCategory.MONSTER)
                    .m_20699_(0.9f, 0.5f).m_20702_(8).m_20712_("star_phantom"));

    public static final RegistryObject<EntityType<AstralFox>> ASTRAL_FOX = ENTITIES.register(
            "astral_fox", () -> EntityType.Builder.m_20704_(AstralFox::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 0.7f).m_20702_(8).m_20712_("astral_fox"));

    public static final RegistryObject<EntityType<ShadowWraith>> SHADOW_WRAITH = ENTITIES.register(
            "shadow_wraith", () -> EntityType.Builder.m_20704_(ShadowWraith::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f).m_20702_(8).m_20712_("shadow_wraith"));

    public static final RegistryObject<EntityType<Voidling>> VOIDLING = ENTITIES.register(
            "voidling", () -> EntityType.Builder.m_20704_(Voidling::new, MobCategory.MONSTER)
                    .m_20699_(0.7f, 0.5f).m_20702_(8).m_20712_("voidling"));

    public static final RegistryObject<EntityType<RuneBeast>> RUNE_BEAST = ENTITIES.register(
            "rune_beast", () -> EntityType.Builder.m_20704_(RuneBeast::new, MobCategory.MONSTER)
                    .m_20699_(1.3f, 1.4f).m_20702_(8).m_20712_("rune_beast"));

    public static final RegistryObject<EntityType<CrystalGolem>> CRYSTAL_GOLEM = ENTITIES.register(
            "crystal_golem", () -> EntityType.Builder.m_20704_(CrystalGolem::new, MobCategory.MONSTER)
                    .m_20699_(1.3f, 2.5f).m_20702_(10).m_20712_("crystal_golem"));

    public static final RegistryObject<EntityType<Archmage>> ARCHMAGE = ENTITIES.register(
            "archmage", () -> EntityType.Builder.m_20704_(Archmage::new, MobCategory.MONSTER)
                    .m_20699_(0.7f, 2.3f).m_20702_(10).m_20719_().m_20712_("archmage"));

    public static final RegistryObject<EntityType<BoneCentipede>> BONE_CENTIPEDE = ENTITIES.register(
            "bone_centipede", () -> EntityType.Builder.m_20704_(BoneCentipede::new, MobCategory.MONSTER)
                    .m_20699_(2.4f, 2.0f).m_20702_(16).m_20717_(1).m_20719_().m_20712_("bone_centipede"));

    public static final RegistryObject<EntityType<BroomEntity>> BROOM = ENTITIES.register(
            "broom", () -> EntityType.Builder.<BroomEntity>m_20704_(BroomEntity::new, MobCategory.MISC)
                    .m_20699_(1.1f, 0.5f).m_20702_(10).m_20717_(1).m_20719_().m_20712_("broom"));

    /**
     * The three critters are nested classes of ArkanumCritters, and attributes() borrows their
     * builders from the vanilla Rabbit, Bat and Frog classes.
     */
    public static final RegistryObject<EntityType<ArkanumCritters.MoonRabbit>> MOON_RABBIT = ENTITIES.register(
            "moon_rabbit", () -> EntityType.Builder.<ArkanumCritters.MoonRabbit>m_20704_(ArkanumCritters.MoonRabbit::new, MobCategory.CREATURE)
                    .m_20699_(0.4f, 0.5f).m_20702_(8).m_20712_("moon_rabbit"));

    /**
     * GLOW_MOTH is the only AMBIENT type here. It passes 5 to m_20702_, the smallest value any
     * entry gives that call.
     */
    public static final RegistryObject<EntityType<ArkanumCritters.GlowMoth>> GLOW_MOTH = ENTITIES.register(
            "glow_moth", () -> EntityType.Builder.<ArkanumCritters.GlowMoth>m_20704_(ArkanumCritters.GlowMoth::new, MobCategory.AMBIENT)
                    .m_20699_(0.5f, 0.9f).m_20702_(5).m_20712_("glow_moth"));

    public static final RegistryObject<EntityType<ArkanumCritters.ToadstoolToad>> TOADSTOOL_TOAD = ENTITIES.register(
            "toadstool_toad", () -> EntityType.Builder.<ArkanumCritters.ToadstoolToad>m_20704_(ArkanumCritters.ToadstoolToad::new, MobCategory.CREATURE)
                    .m_20699_(0.5f, 0.5f).m_20702_(10).m_20712_("toadstool_toad"));

    /**
     * Entity types already exist when this event fires, which is why get() works here. Each put
     * pairs a type with a static builder finished by m_22265_. A type registered above but never
     * put here is left without an attribute set.
     */
    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent e) {
        e.put(VOIDLORD.get(), Voidlord.createAttributes().m_22265_());
        e.put(VOID_STALKER.get(), VoidStalker.createAttributes().m_22265_());
        // CRYSTAL_SPIDER, RUNE_SKELETON and CRYSTAL_COLOSSUS take their builders from m_33815_,
        // m_32166_ and m_28883_ rather than a createAttributes method, so their setup is whatever
        // those methods return.
        e.put(CRYSTAL_SPIDER.get(), CrystalSpider.m_33815_().m_22265_());
        e.put(ARCANE_ELEMENTAL.get(), ArcaneElemental.createAttributes().m_22265_());
        e.put(RUNE_SKELETON.get(), RuneSkeleton.m_32166_().m_22265_());
        e.put(CRYSTAL_COLOSSUS.get(), CrystalColossus.m_28883_().m_22265_());
        e.put(RUNE_LICH.get(), RuneLich.createAttributes().m_22265_());
        e.put(SORTER_GOLEM.get(), SorterGolem.createAttributes().m_22265_());
        e.put(GUARDIAN_GOLEM.get(), GuardianGolem.createAttributes().m_22265_());
        // CRYSTAL_SLIME and STAR_PHANTOM both use Monster.m_33035_ and consult nothing on their
        // own classes, so tuning either one means editing this line or the next.
        e.put(CRYSTAL_SLIME.get(), Monster.m_33035_().m_22265_());
        e.put(STAR_PHANTOM.get(), Monster.m_33035_().m_22265_());
        e.put(ASTRAL_FOX.get(), Fox.m_28553_().m_22265_());
        e.put(SHADOW_WRAITH.get(), ShadowWraith.createAttributes().m_22265_());
        e.put(VOIDLING.get(), Voidling.createAttributes().m_22265_());
        e.put(RUNE_BEAST.get(), RuneBeast.createAttributes().m_22265_());
        e.put(CRYSTAL_GOLEM.get(), CrystalGolem.createAttributes().m_22265_());
        e.put(ARCHMAGE.get(), Archmage.createAttributes().m_22265_());
        e.put(BONE_CENTIPEDE.get(), BoneCentipede.createAttributes().m_22265_());
        e.put(MOON_RABBIT.get(), Rabbit.m_29717_().m_22265_());
        e.put(GLOW_MOTH.get(), Bat.m_27455_().m_22265_());
        e.put(TOADSTOOL_TOAD.get(), Frog.m_218525_().m_22265_());
    }

    /**
     * Each call gives one type a placement type, a heightmap and a predicate over (type, level,
     * spawn reason, position, random). The predicates fall into three shapes. Monsters get a
     * chance draw for natural spawns followed by a Monster check. Others get a PEACEFUL refusal
     * followed by a further level or Mob check. Critters get a test of the block below only.
     */
    @SubscribeEvent
    public static void spawnPlacements(SpawnPlacementRegisterEvent e) {
        // Eleven of the fourteen calls use ON_GROUND; ARCANE_ELEMENTAL, STAR_PHANTOM and GLOW_MOTH
        // pass NO_RESTRICTIONS instead.
        var ground = SpawnPlacements.Type.ON_GROUND;
        // All fourteen calls share this heightmap, so changing it moves spawn height sampling for
        // every type at once.
        var hm = Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
        // REPLACE makes each predicate take the place of any placement already held for that type
        // instead of being combined with it.
        var op = SpawnPlacementRegisterEvent.Operation.REPLACE;
        // Natural spawns of these monsters only go ahead 40% of the time,
        // on top of the usual monster rules.
        e.register(VOID_STALKER.get(), ground, hm,
                (t, lvl, r, p, rnd) -> (r != MobSpawnType.NATURAL || rnd.m_188501_() < 0.4f)
                        && Monster.m_219013_(t, lvl, r, p, rnd), op);
        // Traced for a natural spawn: a draw of 0.37 is below 0.4, so Monster.m_219013_ decides. A
        // draw of 0.52 fails, and because && short-circuits, that check never runs. For any other
        // spawn reason the left side is true without a draw.
        e.register(CRYSTAL_SPIDER.get(), ground, hm,
                (t, lvl, r, p, rnd) -> (r != MobSpawnType.NATURAL || rnd.m_188501_() < 0.4f)
                        && Monster.m_219013_(t, lvl, r, p, rnd), op);
        // The three ground-monster lambdas are separate copies, so changing the chance means
        // editing each one.
        e.register(RUNE_SKELETON.get(), ground, hm,
                (t, lvl, r, p, rnd) -> (r != MobSpawnType.NATURAL || rnd.m_188501_() < 0.4f)
                        && Monster.m_219013_(t, lvl, r, p, rnd), op);
        // Keeps the 40% gate but pairs NO_RESTRICTIONS with Monster.m_219019_ rather than the
        // m_219013_ used by the ground monsters.
        e.register(ARCANE_ELEMENTAL.get(), SpawnPlacements.Type.NO_RESTRICTIONS, hm,
                (t, lvl, r, p, rnd) -> (r != MobSpawnType.NATURAL || rnd.m_188501_() < 0.4f)
                        && Monster.m_219019_(t, lvl, r, p, rnd), op);
        // No chance draw here: every spawn reason, including spawners and eggs, is refused on
        // PEACEFUL before Mob.m_217057_ is consulted.
        e.register(CRYSTAL_SLIME.get(), ground, hm,
                (t, lvl, r, p, rnd) -> lvl.m_46791_() != Difficulty.PEACEFUL
                        && Mob.m_217057_(t, lvl, r, p, rnd), op);
        // Only the difficulty and lvl.m_45527_(p) are tested; unlike every other monster here, no
        // Mob or Monster check runs.
        e.register(STAR_PHANTOM.get(), SpawnPlacements.Type.NO_RESTRICTIONS, hm,
                (t, lvl, r, p, rnd) -> lvl.m_46791_() != Difficulty.PEACEFUL
                        && lvl.m_45527_(p), op);

        // Same shape as the 40% gate, but a natural spawn proceeds only when rnd.m_188503_(2)
        // returns 0; other reasons skip the draw.
        e.register(SHADOW_WRAITH.get(), ground, hm,
                (t, lvl, r, p, rnd) -> (r != MobSpawnType.NATURAL || rnd.m_188503_(2) == 0)
                        && Monster.m_219013_(t, lvl, r, p, rnd), op);
        // VOIDLING, RUNE_BEAST and CRYSTAL_GOLEM each carry their own copy of CRYSTAL_SLIME's
        // predicate.
        e.register(VOIDLING.get(), ground, hm,
                (t, lvl, r, p, rnd) -> lvl.m_46791_() != Difficulty.PEACEFUL
                        && Mob.m_217057_(t, lvl, r, p, rnd), op);
        e.register(RUNE_BEAST.get(), ground, hm,
                (t, lvl, r, p, rnd) -> lvl.m_46791_() != Difficulty.PEACEFUL
                        && Mob.m_217057_(t, lvl, r, p, rnd), op);
        e.register(CRYSTAL_GOLEM.get(), ground, hm,
                (t, lvl, r, p, rnd) -> lvl.m_46791_() != Difficulty.PEACEFUL
                        && Mob.m_217057_(t, lvl, r, p, rnd), op);

        // Critters need a tagged block below them; toadstool toads also
        // accept brown mushroom blocks.
        e.register(MOON_RABBIT.get(), ground, hm,
                (t, lvl, r, p, rnd) -> lvl.m_8055_(p.m_7495_()).m_204336_(BlockTags.f_184228_), op);
        // The state at p.m_7495_() is read twice: first against Blocks.f_50195_, and only if that
        // fails against the tag MOON_RABBIT uses. None of the critter predicates look at spawn
        // reason or difficulty.
        e.register(TOADSTOOL_TOAD.get(), ground, hm,
                (t, lvl, r, p, rnd) -> lvl.m_8055_(p.m_7495_()).m_60713_(Blocks.f_50195_)
                        || lvl.m_8055_(p.m_7495_()).m_204336_(BlockTags.f_184228_), op);
        // Glow moths only need air and go ahead one time in three.
        e.register(GLOW_MOTH.get(), SpawnPlacements.Type.NO_RESTRICTIONS, hm,
                (t, lvl, r, p, rnd) -> lvl.m_8055_(p).m_60795_() && rnd.m_188503_(3) == 0, op);
        // ASTRAL_FOX reuses MOON_RABBIT's tag-only test, with no chance draw.
        e.register(ASTRAL_FOX.get(), ground, hm,
                (t, lvl, r, p, rnd) -> lvl.m_8055_(p.m_7495_()).m_204336_(BlockTags.f_184228_), op);
    }
}
