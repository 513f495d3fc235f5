// Stand-in for Minecraft's LivingEntityRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.google.common.collect.Lists;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = Lists.newArrayList();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return this.layers.add(layer); }

    @Override
    public M getModel() { return this.model; }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float age = entity.f_19797_ + partialTick;
        m_7546_(entity, pose, partialTick);
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        // Limb swing, head yaw and pitch stay 0 here, while Minecraft derives them from the
        // entity.
        this.model.m_6973_(entity, 0.0F, 0.0F, age, 0.0F, 0.0F);
        // Always visible and opaque here, while Minecraft checks invisibility and glowing.
        RenderType type = m_7225_(entity, true, false, false);
        if (type != null) this.model.m_7695_(pose, buffers.m_6299_(type), light, m_115338_(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        for (RenderLayer<T, M> layer : this.layers) layer.m_6494_(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, age, 0.0F, 0.0F);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    @Nullable
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        if (translucent) return RenderType.m_110473_(m_5478_(entity));
        return bodyVisible ? RenderType.m_110458_(m_5478_(entity)) : null;
    }

    public static int m_115338_(LivingEntity entity, float whiteOverlayProgress) {
        // Always row 10 here, while Minecraft uses row 3 while the entity is hurt or dying.
        return OverlayTexture.pack((int) (whiteOverlayProgress * 15.0F), 10);
    }

    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}
    protected float m_6441_(T entity) { return 90.0F; }
}
