// Stand-in for Minecraft's BatRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.BatModel;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class BatRenderer extends MobRenderer<Bat, BatModel> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "bat"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/bat.png");

    public BatRenderer(EntityRendererProvider.Context context) { super(context, new BatModel(context.m_174023_(LAYER)), 0.25F); }

    @Override public ResourceLocation m_5478_(Bat entity) { return TEXTURE; }
}
