// Stand-in for Minecraft's PhantomRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.PhantomModel;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class PhantomRenderer extends MobRenderer<Phantom, PhantomModel<Phantom>> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "phantom"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/phantom.png");

    /**
     * Has no eyes layer or size scaling, which Minecraft's renderer has.
     */
    public PhantomRenderer(EntityRendererProvider.Context context) { super(context, new PhantomModel<>(context.m_174023_(LAYER)), 0.75F); }

    @Override public ResourceLocation m_5478_(Phantom entity) { return TEXTURE; }
}
