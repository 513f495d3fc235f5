// Stand-in for Minecraft's SlimeRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.SlimeModel;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class SlimeRenderer extends MobRenderer<Slime, SlimeModel<Slime>> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "slime"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/slime/slime.png");

    /**
     * Adds no layer, unlike Minecraft, whose constructor also adds the slime's translucent outer
     * layer.
     */
    public SlimeRenderer(EntityRendererProvider.Context context) { super(context, new SlimeModel<>(context.m_174023_(LAYER)), 0.25F); }

    @Override public ResourceLocation m_5478_(Slime entity) { return TEXTURE; }
}
