/*
 * Carries a list of chat components from the server to the client overlay. encode writes a count
 * capped at MAX_LINES and then that many components. decode reads the count, clamps it to the same
 * cap and rebuilds the list. handle queues the overlay update through the network context's
 * enqueueWork and runs it only on the client dist.
 */
package com.zalrenix.arkanum.network;

import com.zalrenix.arkanum.client.AnalyzerOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: analyzer feedback lines shown in the overlay. */
public record AnalyzerFeedbackPacket(List<Component> lines) {

    private static final int MAX_LINES = 16;

    public static void encode(AnalyzerFeedbackPacket p, FriendlyByteBuf buf) {
        // Lines past the cap are dropped, so a 20-line list arrives as its first 16 lines.
        int n = Math.min(MAX_LINES, p.lines.size());
        buf.m_130130_(n);
        for (int i = 0; i < n; i++) buf.m_130083_(p.lines.get(i));
    }

    public static AnalyzerFeedbackPacket decode(FriendlyByteBuf buf) {
        // Clamping again on read bounds the loop even if the buffer holds a count larger than
        // encode would ever write.
        int n = Math.min(MAX_LINES, buf.m_130242_());
        List<Component> lines = new ArrayList<>();
        for (int i = 0; i < n; i++) lines.add(buf.m_130238_());
        return new AnalyzerFeedbackPacket(lines);
    }

    public static void handle(AnalyzerFeedbackPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AnalyzerOverlay.feedback(p.lines)));
        ctx.get().setPacketHandled(true);
    }
}
