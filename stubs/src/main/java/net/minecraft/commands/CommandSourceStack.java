// Stand-in for Minecraft's CommandSourceStack (the game is not served here): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType ERROR_NOT_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final @Nullable Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, false);
    }
    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName, Component displayName, MinecraftServer server, @Nullable Entity entity, boolean silent) {
        this.source = source; this.worldPosition = worldPosition; this.level = level; this.permissionLevel = permissionLevel; this.textName = textName; this.displayName = displayName; this.server = server; this.entity = entity; this.silent = silent;
    }
    /**
     * Keeps this stack only when already silent; Minecraft also keeps it when the source's
     * alwaysAccepts is true, and this stub never calls alwaysAccepts.
     */
    public CommandSourceStack withSuppressedOutput() { return silent ? this : new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, true); }
    public CommandSourceStack withPermission(int level) { return level == permissionLevel ? this : new CommandSourceStack(source, worldPosition, this.level, level, textName, displayName, server, entity, silent); }

    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public Vec3 m_81371_() { return worldPosition; }
    public ServerLevel m_81372_() { return level; }
    public MinecraftServer getServer() { return server; }
    public @Nullable Entity m_81373_() { return entity; }
    public String getTextName() { return textName; }
    public Component getDisplayName() { return displayName; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer sp) return sp;
        throw ERROR_NOT_PLAYER.create();
    }
    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity == null) throw ERROR_NOT_ENTITY.create();
        return entity;
    }
    /**
     * allowLogging is ignored here; in Minecraft, when it is true, the success message is also
     * broadcast to operators whose source asks to be informed.
     */
    public void m_288197_(Supplier<Component> messageSupplier, boolean allowLogging) {
        if (source.acceptsSuccess() && !silent) source.sendSystemMessage(messageSupplier.get());
    }
    public void m_81352_(Component message) {
        if (source.acceptsFailure() && !silent) source.sendSystemMessage(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
    public CommandSource getSource() { return source; }
    public int getPermissionLevel() { return permissionLevel; }
}
