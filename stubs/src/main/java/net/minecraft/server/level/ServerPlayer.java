// Stand-in for Minecraft's ServerPlayer (the game is not served here): only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private float respawnAngle;
    private boolean respawnForced;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0f, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ResourceKey<Level> from = m_9236_() != null ? m_9236_().m_46472_() : null;
        if (level != m_9236_()) { if (m_9236_() != null) m_9236_().removeEntity(this); setLevel(level); level.m_7967_(this); }
        m_7678_(x, y, z, yRot, xRot);
        if (from != null && !from.equals(level.m_46472_()))
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from, level.m_46472_()));
    }

    public boolean m_5833_() { return false; }
    public boolean m_7500_() { return m_150110_().f_35937_; }
    public void m_6885_() {}
    public boolean m_8958_() { return false; }
    public boolean m_9232_() { return false; }
    /** Where what the player is told goes (the launcher's console; printed when unset). */
    private java.util.function.BiConsumer<Component, Boolean> messageSink;
    public void setMessageSink(java.util.function.BiConsumer<Component, Boolean> sink) { this.messageSink = sink; }
    public void m_5661_(Component message, boolean actionBar) { if (messageSink != null) messageSink.accept(message, actionBar); else System.out.println((actionBar ? "[action bar] " : "") + message.getString()); }

    private int containerCounter;
    /** Opens the provider's menu as the player's current menu (the one open before is closed); the client opens its screen. */
    public java.util.OptionalInt m_5893_(net.minecraft.world.MenuProvider provider) { return openMenu(provider, null); }

    /** m_5893_ with the extra data that Forge's NetworkHooks.openScreen sends along for the client's menu. */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider, @javax.annotation.Nullable net.minecraft.network.FriendlyByteBuf extraData) {
        if (provider == null) return java.util.OptionalInt.empty();
        if (f_36096_ != f_36095_) m_9230_();
        containerCounter = containerCounter % 100 + 1;
        net.minecraft.world.inventory.AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return java.util.OptionalInt.empty();
        f_36096_ = menu;
        if (this == net.minecraftforge.network.NetworkLoopback.clientPlayer())
            net.minecraft.client.gui.screens.MenuScreens.open(menu.menuType(), containerCounter, provider.m_5446_(), extraData);
        return java.util.OptionalInt.of(containerCounter);
    }

    /** Closes the open menu (as the game does on the client's close packet): the player is back on the inventory menu. */
    public void m_9230_() { f_36096_.m_6877_(this); f_36096_ = f_36095_; }

    public boolean m_20310_(int level) { return permissionLevel >= level; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    public BlockPos m_8961_() { return respawnPosition; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public float m_8962_() { return respawnAngle; }
    public boolean m_8964_() { return respawnForced; }
}
