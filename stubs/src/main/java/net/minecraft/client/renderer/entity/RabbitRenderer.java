// Stand-in for Minecraft's RabbitRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.RabbitModel;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class RabbitRenderer extends MobRenderer<Rabbit, RabbitModel<Rabbit>> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "rabbit"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/rabbit/brown.png");

    public RabbitRenderer(EntityRendererProvider.Context context) { super(context, new RabbitModel<>(context.m_174023_(LAYER)), 0.3F); }

    /**
     * Always the brown texture, while Minecraft picks by rabbit variant or the Toast name.
     */
    @Override public ResourceLocation m_5478_(Rabbit entity) { return TEXTURE; }
}
