// Stand-in for Minecraft's Minecraft (the game is not served here): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    @Nullable public LocalPlayer f_91074_;
    @Nullable public ClientLevel f_91073_;
    @Nullable public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new net.minecraftforge.client.gui.overlay.ForgeGui(this);
    private final Window window = new Window();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final ModelManager modelManager = new ModelManager();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final SoundManager soundManager = new SoundManager();
    @Nullable private ClientPacketListener connection;
    @Nullable private ResourceManager resourceManager;

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }

    /**
     * Opens exactly the screen given, unlike Minecraft, which swaps a null screen for the title
     * screen when no level is loaded and calls added() on the new screen.
     */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window m_91268_() { return window; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public ItemRenderer m_91291_() { return itemRenderer; }
    public ModelManager m_91304_() { return modelManager; }
    public LanguageManager m_91102_() { return languageManager; }
    public SoundManager m_91106_() { return soundManager; }
    @Nullable public ClientPacketListener m_91403_() { return connection; }
    /**
     * Null here until setResourceManager is called, unlike Minecraft, which sets it while starting
     * up.
     */
    public ResourceManager m_91098_() { return resourceManager; }

    public void setConnection(@Nullable ClientPacketListener connection) { this.connection = connection; }
    public void setResourceManager(ResourceManager resourceManager) { this.resourceManager = resourceManager; }
}
