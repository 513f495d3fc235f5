/*
 * Registers the mod's block entity types under the arkanum namespace through one deferred
 * register, pairing each block entity constructor with blocks taken from ModBlocks. Every supplier
 * reads its blocks through RegistryObject.get(), so it only works once those blocks exist; the
 * deferred register runs the suppliers during registration, not when this class loads. The orb
 * type is bound to all blocks in ModBlocks.ORBS at once, in that map's insertion order, so one
 * type serves every orb variant.
 */
package com.zalrenix.arkanum.registry;

import com.zalrenix.arkanum.blockentity.AlchemyCauldronBlockEntity;
import com.zalrenix.arkanum.blockentity.ArcaneOrbBlockEntity;
import com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity;
import com.zalrenix.arkanum.blockentity.GolemChestBlockEntity;
import com.zalrenix.arkanum.blockentity.InfusionAltarBlockEntity;
import com.zalrenix.arkanum.blockentity.PedestalBlockEntity;
import com.zalrenix.arkanum.blockentity.RitualCoreBlockEntity;
import com.zalrenix.arkanum.blockentity.SpellDeskBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    /**
     * BLOCK_ENTITIES has to be attached to the mod event bus for any of these entries to be
     * registered; the fields only hold handles to suppliers that have not run yet.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "arkanum");

    /**
     * Each entry hands the builder the entity's constructor reference and the matching ModBlocks
     * field; renaming or removing that block field breaks the supplier, and calling get() on this
     * handle before registration has run throws.
     */
    public static final RegistryObject<BlockEntityType<AlchemyCauldronBlockEntity>> ALCHEMY_CAULDRON =
            BLOCK_ENTITIES.register("alchemy_cauldron", () ->
                    BlockEntityType.Builder.m_155273_(AlchemyCauldronBlockEntity::new, ModBlocks.ALCHEMY_CAULDRON.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<EssentiaJarBlockEntity>> ESSENTIA_JAR =
            BLOCK_ENTITIES.register("essentia_jar", () ->
                    BlockEntityType.Builder.m_155273_(EssentiaJarBlockEntity::new, ModBlocks.ESSENTIA_JAR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<PedestalBlockEntity>> PEDESTAL =
            BLOCK_ENTITIES.register("pedestal", () ->
                    BlockEntityType.Builder.m_155273_(PedestalBlockEntity::new, ModBlocks.PEDESTAL.get()).m_58966_(null));
    /**
     * The altar gets its own type even though ModBlocks builds it from the same PedestalBlock
     * class as PEDESTAL; the two types are bound to different block instances.
     */
    public static final RegistryObject<BlockEntityType<InfusionAltarBlockEntity>> INFUSION_ALTAR =
            BLOCK_ENTITIES.register("infusion_altar", () ->
                    BlockEntityType.Builder.m_155273_(InfusionAltarBlockEntity::new, ModBlocks.INFUSION_ALTAR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<RitualCoreBlockEntity>> RITUAL_CORE =
            BLOCK_ENTITIES.register("ritual_core", () ->
                    BlockEntityType.Builder.m_155273_(RitualCoreBlockEntity::new,
                            ModBlocks.RITUAL_CORE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<GolemChestBlockEntity>> GOLEM_CHEST =
            BLOCK_ENTITIES.register("golem_chest", () ->
                    BlockEntityType.Builder.m_155273_(GolemChestBlockEntity::new,
                            ModBlocks.GOLEM_CHEST.get()).m_58966_(null));

    /**
     * ModBlocks registers the desk block without an item, which does not matter here because the
     * type only needs the block object.
     */
    public static final RegistryObject<BlockEntityType<SpellDeskBlockEntity>> SPELL_DESK =
            BLOCK_ENTITIES.register("spell_desk", () ->
                    BlockEntityType.Builder.m_155273_(SpellDeskBlockEntity::new,
                            ModBlocks.SPELL_DESK.get()).m_58966_(null));

    /** Arkane Orbs — EINE BE fuer alle 16 Varianten. */
    public static final RegistryObject<BlockEntityType<ArcaneOrbBlockEntity>> ARCANE_ORB =
            BLOCK_ENTITIES.register("arcane_orb", () ->
                    BlockEntityType.Builder.m_155273_(ArcaneOrbBlockEntity::new,
                            ModBlocks.ORBS.values().stream().map(RegistryObject::get)
                                    .toArray(Block[]::new)).m_58966_(null));
}
