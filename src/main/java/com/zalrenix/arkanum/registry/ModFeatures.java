/*
 * Registers one world-generation feature, arkanum:arkanum_structures, built from
 * ArkanumStructureFeature with NoneFeatureConfiguration's f_67815_. Its supplier runs only when
 * FEATURES fires on the mod bus, and STRUCTURES.get() can be used only after that.
 */
package com.zalrenix.arkanum.registry;

import com.zalrenix.arkanum.world.ArkanumStructureFeature;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "arkanum");

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> STRUCTURES = FEATURES.register(
            "arkanum_structures", () -> new ArkanumStructureFeature(NoneFeatureConfiguration.f_67815_));
}
