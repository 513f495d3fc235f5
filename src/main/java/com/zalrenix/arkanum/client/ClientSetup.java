/*
 * Registers the mod's client side with Forge's mod event bus, and only on the client distribution.
 * clientSetup fills static hooks on DerivedAspects and BroomEntity with lambdas that read local
 * input or the client level. It then queues a menu screen factory and item model properties to run
 * on the main thread. Each remaining handler answers one registration event: entity and block
 * entity renderers, an extra model, model layers, the three key mappings, HUD overlays, a language
 * reload listener, phial tint colors and recipe book categories.
 */
package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.aspect.DerivedAspects;
import com.zalrenix.arkanum.client.screen.ArcaneWorkbenchScreen;
import com.zalrenix.arkanum.entity.BroomEntity;
import com.zalrenix.arkanum.item.ArcaneBowItem;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.ServerActionPacket;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.registry.ModMenus;
import com.zalrenix.arkanum.registry.ModRecipes;
import com.zalrenix.arkanum.spell.ParticleHelper;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.RecipeBookCategories;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterRecipeBookCategoriesEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "arkanum", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * Translation key for the controls category that lists all three bindings below.
     */
    public static final String CATEGORY = "key.categories.arkanum";
    /**
     * Defaults to R. IN_GAME means it only conflicts with other in-game bindings, and KEYSYM
     * matches the key by its symbol. The mapping is inert until registerKeys hands it to Forge.
     */
    public static final KeyMapping CYCLE_SPELL = new KeyMapping(
            "key.arkanum.cycle_spell", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);
    /**
     * Defaults to V, with the same context and category as the other two.
     */
    public static final KeyMapping BROOM_TRICK = new KeyMapping(
            "key.arkanum.broom_trick", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, CATEGORY);
    /**
     * Defaults to G. It is registered before BROOM_TRICK, but the order has no effect on which key
     * does what.
     */
    public static final KeyMapping BROOM_DISMOUNT = new KeyMapping(
            "key.arkanum.broom_dismount", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, CATEGORY);

    /**
     * The hooks are assigned directly in the handler, while the registrations further down wait
     * for enqueueWork.
     */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Client-side hooks handed to common code so it never imports client-only classes.
        DerivedAspects.clientLevel =
                () -> Minecraft.m_91087_().f_91073_;
        // Any player that is not a LocalPlayer reads as not jumping. This includes other players'
        // entities on the client and players on the server, so only the local rider's own input
        // counts.
        BroomEntity.JUMP_KEY = p -> p instanceof LocalPlayer lp
                && lp.f_108618_.f_108572_;
        // Broom tricks are sent to the server as an action packet.
        BroomEntity.TRICK_SENDER = r -> ModNetwork.toServer(
                ServerActionPacket.broomTrick(r[0], r[1]));
        // Same LocalPlayer guard as JUMP_KEY, reading the neighbouring input flag f_108573_
        // instead of f_108572_.
        BroomEntity.SNEAK_KEY = p -> p instanceof LocalPlayer lp
                && lp.f_108618_.f_108573_;
        // The guard checks only that p is local. The flag itself comes from the client's shared
        // options (f_91066_), not from p.
        BroomEntity.SPRINT_KEY = p -> p instanceof LocalPlayer
                && Minecraft.m_91087_().f_91066_.f_92091_.m_90857_();
        // enqueueWork runs this block later on the main thread, because FMLClientSetupEvent
        // handlers can run in parallel with other mods' setup.
        event.enqueueWork(() -> {
            WandClientExtensions.init();
            // Whenever an ARCANE_WORKBENCH menu opens on the client, an ArcaneWorkbenchScreen is
            // built from that menu, the player inventory and the title.
            MenuScreens.m_96206_(ModMenus.ARCANE_WORKBENCH.get(),
                    (menu, inv, title) -> new ArcaneWorkbenchScreen(menu, inv, title));
            // Phial sprite switches to "filled" while it holds an aspect.
            ItemProperties.register(ModItems.ESSENTIA_PHIAL.get(), ArkanumMod.id("filled"),
                    (stack, level, entity, seed) ->
                            EssentiaPhialItem.aspect(stack) != null ? 1.0F : 0.0F);
            // Bow-style properties: "pull" ramps over a 16-tick draw,
            // "pulling" is on while the bow is being drawn.
            ItemProperties.register(ModItems.ARCANE_BOW.get(),
                    new ResourceLocation("pull"), (stack, level, entity, seed) ->
                            entity != null && entity.m_21211_() == stack
                                    ? (stack.m_41779_() - entity.m_21212_()) / ArcaneBowItem.DRAW_TICKS
                                    : 0.0F);
            // The lambda compares the entity's m_21211_() to the stack with ==, so only that exact
            // stack instance counts; an equal copy does not. It returns 0 whenever the entity is
            // null.
            ItemProperties.register(ModItems.ARCANE_BOW.get(),
                    new ResourceLocation("pulling"), (stack, level, entity, seed) ->
                            entity != null && entity.m_6117_() && entity.m_21211_() == stack ? 1.0F : 0.0F);
        });
    }

    /**
     * Pairs each entity type with a renderer factory. Forge calls each factory with a context once
     * renderers are created.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.SPELL_PROJECTILE.get(), SpellProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.SPELL_FX.get(), SpellFxRenderer::new);
        event.registerEntityRenderer(ModEntities.SPELL_BIND.get(), SpellBindRenderer::new);
        event.registerEntityRenderer(ModEntities.FALLING_METEOR.get(), FallingMeteorRenderer::new);
        event.registerEntityRenderer(ModEntities.SPELL_TORNADO.get(), SpellTornadoRenderer::new);
        event.registerEntityRenderer(ModEntities.GUARDIAN_GOLEM.get(), GuardianGolemRenderer::new);
        event.registerEntityRenderer(ModEntities.ELEMENT_ORB.get(), ElementOrbRenderer::new);
        event.registerEntityRenderer(ModEntities.ARCANE_NODE.get(), ArcaneNodeRenderer::new);
        event.registerEntityRenderer(ModEntities.VOIDLORD.get(), VoidlordRenderer::new);
        // Nested renderer classes are registered exactly like top-level ones: the constructor
        // reference is the factory.
        event.registerEntityRenderer(ModEntities.VOID_STALKER.get(), ArkanumMobRenderers.Stalker::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_SPIDER.get(), ArkanumMobRenderers.CrystalSpiderR::new);
        event.registerEntityRenderer(ModEntities.ARCANE_ELEMENTAL.get(), ArkanumMobRenderers.Elemental::new);
        event.registerEntityRenderer(ModEntities.RUNE_SKELETON.get(), ArkanumMobRenderers.RuneSkeletonR::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_COLOSSUS.get(), ArkanumMobRenderers.Colossus::new);
        event.registerEntityRenderer(ModEntities.RUNE_LICH.get(), ArkanumMobRenderers.Lich::new);
        event.registerEntityRenderer(ModEntities.SORTER_GOLEM.get(), SorterGolemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_SLIME.get(), ArkanumNewMobRenderers.CrystalSlimeR::new);
        event.registerEntityRenderer(ModEntities.STAR_PHANTOM.get(), ArkanumNewMobRenderers.StarPhantomR::new);
        event.registerEntityRenderer(ModEntities.ASTRAL_FOX.get(), ArkanumNewMobRenderers.AstralFoxR::new);
        event.registerEntityRenderer(ModEntities.SHADOW_WRAITH.get(), ArkanumV280Renderers.ShadowWraithR::new);
        event.registerEntityRenderer(ModEntities.VOIDLING.get(), ArkanumV280Renderers.VoidlingR::new);
        event.registerEntityRenderer(ModEntities.RUNE_BEAST.get(), ArkanumV280Renderers.RuneBeastR::new);
        event.registerEntityRenderer(ModEntities.CRYSTAL_GOLEM.get(), ArkanumV280Renderers.CrystalGolemR::new);
        event.registerEntityRenderer(ModEntities.ARCHMAGE.get(), ArkanumV280Renderers.ArchmageR::new);
        event.registerEntityRenderer(ModEntities.BONE_CENTIPEDE.get(), BoneCentipedeRenderer::new);
        event.registerEntityRenderer(ModEntities.MOON_RABBIT.get(), ArkanumV280Renderers.MoonRabbitR::new);
        event.registerEntityRenderer(ModEntities.BROOM.get(), BroomRenderer::new);
        event.registerEntityRenderer(ModEntities.GLOW_MOTH.get(), ArkanumV280Renderers.GlowMothR::new);
        event.registerEntityRenderer(ModEntities.TOADSTOOL_TOAD.get(), ArkanumV280Renderers.ToadstoolToadR::new);

        // Block entity renderers follow the same pattern, one factory per block entity type.
        event.registerBlockEntityRenderer(ModBlockEntities.ALCHEMY_CAULDRON.get(),
                ArkanumBlockRenderers.Cauldron::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ESSENTIA_JAR.get(), ArkanumBlockRenderers.Jar::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PEDESTAL.get(), ArkanumBlockRenderers.Pedestal::new);
        // The infusion altar and the ritual core reuse the pedestal renderer instead of having
        // their own.
        event.registerBlockEntityRenderer(ModBlockEntities.INFUSION_ALTAR.get(), ArkanumBlockRenderers.Pedestal::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RITUAL_CORE.get(), ArkanumBlockRenderers.Pedestal::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ARCANE_ORB.get(), ArcaneOrbRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GOLEM_CHEST.get(), GolemChestRenderer::new);
    }

    /**
     * Only needed because GolemChestRenderer.LID_MODEL is not tied to any block state, so it would
     * not be loaded otherwise.
     */
    @SubscribeEvent
    public static void registerModels(ModelEvent.RegisterAdditional event) {
        // The golem chest lid is loaded as an additional model for its renderer.
        event.register(GolemChestRenderer.LID_MODEL);
    }

    /**
     * Each LAYER location is bound to the method that builds its mesh. A model whose layer is
     * missing here cannot be baked by its renderer.
     */
    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(SorterGolemModel.LAYER, SorterGolemModel::createBodyLayer);
        event.registerLayerDefinition(GuardianGolemModel.LAYER, GuardianGolemModel::createBodyLayer);
        event.registerLayerDefinition(CrystalGolemModel.LAYER, CrystalGolemModel::createBodyLayer);
        // BroomModel and the two centipede parts expose create instead of createBodyLayer. Both
        // forms are just suppliers of a LayerDefinition.
        event.registerLayerDefinition(BroomModel.LAYER, BroomModel::create);
        event.registerLayerDefinition(BoneCentipedeModels.HEAD, BoneCentipedeModels.Head::create);
        event.registerLayerDefinition(BoneCentipedeModels.SEGMENT, BoneCentipedeModels.Segment::create);
    }

    /**
     * All three bindings must go through this event to show up in the controls menu and receive
     * key state.
     */
    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(CYCLE_SPELL);
        event.register(BROOM_DISMOUNT);
        event.register(BROOM_TRICK);
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The arcane HUD is drawn right after the vanilla hotbar layer, so it sits on top of the
        // hotbar.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "arcane_hud",
                ArcaneHud::render);
        // The goggles overlay is layered just over the crosshair, not over everything.
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(),
                "goggles", GogglesOverlay::render);
        // The analyzer lens draws last, above every vanilla and registered overlay.
        event.registerAboveAll("analyzer_lens", AnalyzerOverlay::render);
    }

    /**
     * The cast makes the lambda a ResourceManagerReloadListener, so the body is that interface's
     * single reload callback and receives the manager (unused here).
     */
    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Reload the mod's language data on every client resource reload.
        event.registerReloadListener((ResourceManagerReloadListener)
                manager -> {
                    // reload runs before ensureInstalled on every reload, and this order is kept
                    // each time.
                    ModLanguage.reload();
                    ModLanguage.ensureInstalled();
                });
    }

    /** Filled phials are tinted with their essentia's color. */
    @SubscribeEvent
    public static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Registered only for ESSENTIA_PHIAL; tintIndex is the layer being colored.
        event.register((stack, tintIndex) -> {
            // Any layer other than 1 gets opaque white, which leaves that layer's texture
            // unchanged.
            if (tintIndex != 1) {
                return 0xFFFFFFFF;
            }
            // A null aspect means the phial holds nothing.
            var tag = EssentiaPhialItem.aspect(stack);
            // An empty phial gets 0xFFFFFF. Otherwise the element color is forced opaque by OR-ing
            // in 0xFF000000, so a color of 0x3366CC becomes 0xFF3366CC.
            return tag == null ? 0xFFFFFF : 0xFF000000 | ParticleHelper.elementColor(tag, true);
        }, ModItems.ESSENTIA_PHIAL.get());
    }

    /** Map the mod's recipe types to the UNKNOWN recipe book category. */
    @SubscribeEvent
    public static void registerRecipeBook(RegisterRecipeBookCategoriesEvent event) {
        // Each finder ignores its recipe argument, so every recipe of these three types lands in
        // UNKNOWN no matter its contents.
        event.registerRecipeCategoryFinder(ModRecipes.ARCANE_TYPE.get(),
                r -> RecipeBookCategories.UNKNOWN);
        event.registerRecipeCategoryFinder(ModRecipes.ALCHEMY_TYPE.get(),
                r -> RecipeBookCategories.UNKNOWN);
        event.registerRecipeCategoryFinder(ModRecipes.INFUSION_TYPE.get(),
                r -> RecipeBookCategories.UNKNOWN);
    }
}
