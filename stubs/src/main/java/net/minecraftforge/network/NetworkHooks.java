// Stand-in for Forge's NetworkHooks (the game is not served here): only what the mod calls.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) { player.m_5893_(containerSupplier); }
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) { player.m_5893_(containerSupplier); }
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) { player.m_5893_(containerSupplier); }
}
