// Stand-in for Minecraft's EntityRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) { this.f_114476_ = context.getEntityRenderDispatcher(); }

    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) { return frustum == null || frustum.isVisible(entity.m_20191_()); }
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {}
    public abstract ResourceLocation m_5478_(T entity);
    /**
     * Always 0 here, unlike Minecraft, which gives 15 for a burning entity and otherwise the block
     * light at pos.
     */
    protected int m_6086_(T entity, BlockPos pos) { return 0; }
}
