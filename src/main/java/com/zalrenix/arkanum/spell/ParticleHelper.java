package com.zalrenix.arkanum.spell;

import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.data.DefinitionStore;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/** Gemeinsame Partikel-Auflösung: Definition-IDs ("dust" = Staub in der übergebenen Farbe, sonst echter
 *  ParticleType) → {@link ParticleOptions}. */
public final class ParticleHelper {

    private ParticleHelper() {
    }

    /**
     * Definition-Partikel-ID → ParticleOptions. "dust" = Staub in der übergebenen Farbe, sonst echter
     * ParticleType (z.B. "minecraft:flame"); Fallback ebenfalls Staub.
     */
    public static ParticleOptions parse(String id, int color) {
        // Null, empty and "dust" all give colored dust.
        if (id != null && !id.isEmpty() && !id.equals("dust")) {
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            // Falls through to dust when no location results from the ID.
            if (rl != null) {
                ParticleType<?> type = ForgeRegistries.PARTICLE_TYPES.getValue(rl);
                // Only parameterless particle types are used as they are. Registered types that
                // need options, and unknown IDs, become dust of size 1.2.
                if (type instanceof SimpleParticleType simple) return simple;
            }
        }
        return dust(color, 1.2f);
    }

    /** Gefärbte Staubpartikel aus einer 0xRRGGBB-Farbe. */
    public static DustParticleOptions dust(int color, float size) {
        // Each byte becomes a 0–1 channel. For example, 0xFF8000 gives (1.0, 0.502, 0.0).
        return new DustParticleOptions(new Vector3f(((color >> 16) & 255) / 255f, ((color >> 8) & 255) / 255f, (color & 255) / 255f), size);
    }

    /** Aspekt-Farbe (0xRRGGBB) oder ein Fallton. */
    public static int elementColor(String element, boolean client) {
        Aspect aspect = DefinitionStore.get(client).aspects.get(element);
        // Unknown aspect names get the fixed fallback color.
        return aspect != null ? aspect.color() : 0xB57EDC;
    }
}
