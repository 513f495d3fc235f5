// Stand-in for Minecraft's SpiderRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.SpiderModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Spider;

public class SpiderRenderer<T extends Spider> extends MobRenderer<T, SpiderModel<T>> {
    private static final ModelLayerLocation LAYER = new ModelLayerLocation(new ResourceLocation("minecraft", "spider"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/spider/spider.png");

    /**
     * Adds no layer, unlike Minecraft, whose constructor also adds the spider's glowing eyes
     * layer.
     */
    public SpiderRenderer(EntityRendererProvider.Context context) { super(context, new SpiderModel<>(context.m_174023_(LAYER)), 0.8F); }

    @Override protected float m_6441_(T entity) { return 180.0F; }
    @Override public ResourceLocation m_5478_(T entity) { return TEXTURE; }
}
