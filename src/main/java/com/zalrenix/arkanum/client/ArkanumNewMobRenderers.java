/*
 * Three renderers keep a vanilla renderer's model and behaviour unchanged and only replace the
 * texture it returns. Each texture id is built once as a static constant through ArkanumMod.id.
 */
package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.ArkanumMod;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.FoxRenderer;
import net.minecraft.client.renderer.entity.PhantomRenderer;
import net.minecraft.client.renderer.entity.SlimeRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Slime;

/** Renderers for further mobs — reuse a vanilla renderer with a custom texture. */
public final class ArkanumNewMobRenderers {
    private ArkanumNewMobRenderers() {}

    /**
     * Every slime gets the same texture, since the choice ignores the slime passed in; the fox
     * renderer below is the only one here whose texture depends on the entity.
     */
    public static class CrystalSlimeR extends SlimeRenderer {
        private static final ResourceLocation TEX = ArkanumMod.id("textures/entity/crystal_slime.png");
        public CrystalSlimeR(EntityRendererProvider.Context ctx) { super(ctx); }
        @Override public ResourceLocation m_5478_(Slime slime) { return TEX; }
    }

    /**
     * Every phantom drawn by this renderer gets TEX, whatever its state.
     */
    public static class StarPhantomR extends PhantomRenderer {
        private static final ResourceLocation TEX = ArkanumMod.id("textures/entity/star_phantom.png");
        public StarPhantomR(EntityRendererProvider.Context ctx) { super(ctx); }
        @Override public ResourceLocation m_5478_(Phantom phantom) { return TEX; }
    }

    public static class AstralFoxR extends FoxRenderer {
        private static final ResourceLocation TEX = ArkanumMod.id("textures/entity/astral_fox.png");
        private static final ResourceLocation SLEEP = ArkanumMod.id("textures/entity/astral_fox_sleep.png");
        public AstralFoxR(EntityRendererProvider.Context ctx) { super(ctx); }
        @Override public ResourceLocation m_5478_(Fox fox) {
            // Picks SLEEP whenever fox.m_5803_() returns true and TEX otherwise; the choice is
            // made on every call, so it follows the fox's current state.
            return fox.m_5803_() ? SLEEP : TEX;
        }
    }
}
