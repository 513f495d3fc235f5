// Stand-in for the client's frame (Minecraft's GameRenderer, LevelRenderer and Gui; the game is not served here): one frame calls what the mod registered for drawing: camera and FOV events, entity and block-entity renderers, the player render events, the GUI overlays and the open screen. Nothing is drawn.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;

public final class ClientRender {
    private static final int FULL_BRIGHT = 0xF000F0;
    private static Map<EntityType<?>, EntityRenderer<?>> entityRenderers;
    private static Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers;

    private static final List<net.minecraft.client.renderer.RenderType> requested = new ArrayList<>();

    private ClientRender() {}

    /** The render types the last world frame asked buffers for, in order. */
    public static List<net.minecraft.client.renderer.RenderType> renderTypes() { return requested; }

    /** The renderers the client builds at its resource reload, from the registered providers and layer definitions. */
    public static Map<EntityType<?>, EntityRenderer<?>> entityRenderers() { build(); return entityRenderers; }
    public static Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers() { build(); return blockEntityRenderers; }

    private static void build() {
        if (entityRenderers != null) return;
        Minecraft mc = Minecraft.m_91087_();
        EntityModelSet models = new EntityModelSet(Main.clientEvent(EntityRenderersEvent.RegisterLayerDefinitions.class).definitions());
        EntityRenderersEvent.RegisterRenderers reg = Main.clientEvent(EntityRenderersEvent.RegisterRenderers.class);
        EntityRendererProvider.Context ectx = new EntityRendererProvider.Context(mc.m_91290_(), models, mc.f_91062_);
        BlockEntityRendererProvider.Context bctx = new BlockEntityRendererProvider.Context(mc.m_91289_(), models, mc.f_91062_);
        Map<EntityType<?>, EntityRenderer<?>> es = new LinkedHashMap<>();
        reg.entityRenderers().forEach((type, provider) -> es.put(type, provider.m_174009_(ectx)));
        Map<BlockEntityType<?>, BlockEntityRenderer<?>> bs = new LinkedHashMap<>();
        reg.blockEntityRenderers().forEach((type, provider) -> bs.put(type, provider.m_173570_(bctx)));
        entityRenderers = es;
        blockEntityRenderers = bs;
    }

    /** The camera angles of this frame after ViewportEvent.ComputeCameraAngles: {yaw, pitch, roll}. */
    public static float[] camera(float partialTick) {
        Player p = Minecraft.m_91087_().f_91074_;
        ViewportEvent.ComputeCameraAngles e = new ViewportEvent.ComputeCameraAngles(partialTick, p.m_146908_(), p.m_146909_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(e);
        return new float[] {e.getYaw(), e.getPitch(), e.getRoll()};
    }

    /** The FOV modifier of this frame after ComputeFovModifierEvent (1 unchanged). */
    public static float fov() {
        ComputeFovModifierEvent e = new ComputeFovModifierEvent(Minecraft.m_91087_().f_91074_, 1.0F);
        MinecraftForge.EVENT_BUS.post(e);
        return e.getNewFovModifier();
    }

    /** Renders the entities and block entities within {@code radius} of the given point of the level the client is shown; returns how many renderers ran. A player is drawn between RenderPlayerEvent.Pre and Post, which must leave the pose stack as it was. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int world(Level level, BlockPos around, int radius, float partialTick) {
        build();
        PoseStack pose = new PoseStack();
        BufferBuilder builder = new BufferBuilder();
        requested.clear();
        MultiBufferSource buffers = type -> { requested.add(type); return builder; };
        int n = 0;
        for (Entity e : level.allEntities()) {
            if (e.m_213877_() || e.m_20183_().m_123331_(around) > (double) radius * radius) continue;
            EntityRenderer r = entityRenderers.get(e.m_6095_());
            // The game's own entities (a dropped item, a lightning bolt) are drawn by the game's own renderers: nothing here.
            if (r == null && !(e instanceof Player) && isGameOwn(e)) continue;
            pose.m_85836_();
            pose.m_85837_(e.m_20185_() - around.m_123341_(), e.m_20186_() - around.m_123342_(), e.m_20189_() - around.m_123343_());
            if (e instanceof Player p) {
                PoseStack.Pose before = pose.m_85850_();
                if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, partialTick, pose, buffers, FULL_BRIGHT)))
                    MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(p, partialTick, pose, buffers, FULL_BRIGHT));
                if (pose.m_85850_() != before) throw new IllegalStateException("Pose stack not balanced after rendering " + p);
            } else {
                if (r == null) throw new IllegalStateException("No entity renderer registered for " + e.m_6095_());
                r.m_7392_(e, e.m_146908_(), partialTick, pose, buffers, FULL_BRIGHT);
                n++;
            }
            pose.m_85849_();
        }
        int cr = (radius >> 4) + 1;
        for (int cx = (around.m_123341_() >> 4) - cr; cx <= (around.m_123341_() >> 4) + cr; cx++)
            for (int cz = (around.m_123343_() >> 4) - cr; cz <= (around.m_123343_() >> 4) + cr; cz++)
                for (BlockEntity be : level.blockEntitiesIn(cx, cz).values()) {
                    BlockEntityRenderer r = blockEntityRenderers.get(be.m_58903_());
                    if (r == null) continue; // most block entities have no renderer
                    pose.m_85836_();
                    BlockPos p = be.m_58899_();
                    pose.m_85837_(p.m_123341_() - around.m_123341_(), p.m_123342_() - around.m_123342_(), p.m_123343_() - around.m_123343_());
                    r.m_6922_(be, partialTick, pose, buffers, FULL_BRIGHT, OverlayTexture.f_118083_);
                    pose.m_85849_();
                    n++;
                }
        return n;
    }

    /** An entity type of the game itself (unregistered here, or in the minecraft namespace). */
    private static boolean isGameOwn(Entity e) {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        return id == null || id.m_135827_().equals("minecraft");
    }

    /** Draws the GUI of one frame: the registered overlays in order, then the open screen; returns the text drawn. */
    public static List<String> gui(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = new GuiGraphics(mc, new MultiBufferSource.BufferSource(new BufferBuilder()));
        int w = mc.m_91268_().getGuiScaledWidth(), h = mc.m_91268_().getGuiScaledHeight();
        for (RegisterGuiOverlaysEvent.Entry o : Main.clientEvent(RegisterGuiOverlaysEvent.class).overlays())
            o.overlay().render((ForgeGui) mc.f_91065_, g, partialTick, w, h);
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(g, w / 2, h / 2, partialTick);
        return new ArrayList<>(g.drawnText());
    }
}
