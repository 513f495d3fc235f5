/*
 * Finds the nearest Arkanum structure of a named kind and answers in the vanilla locate message
 * format. The dedicated command and the intercepted /locate input both funnel into locate. That
 * method resolves the kind and requires the Arkanum dimension, then searches from the source
 * position using the level seed. It reports clickable coordinates and the horizontal distance,
 * while failures send an error and return 0.
 */
package com.zalrenix.arkanum.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.world.ArkanumDimension;
import com.zalrenix.arkanum.world.ArkanumStructures;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Locating Arkanum's structures: provides {@code /locate_arkanum} and answers
 * {@code /locate structure arkanum:...} with the same lookup. The position is
 * computed from the world seed.
 */
@Mod.EventBusSubscriber(modid = "arkanum")
public final class LocateCompat {

    private LocateCompat() {}

    /** {@code /locate_arkanum <structure>} (ops). */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("locate_arkanum")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("structure", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                Arrays.stream(ArkanumStructures.Kind.values()).map(k -> k.id), b))
                        .executes(c -> locate(c.getSource(),
                                StringArgumentType.getString(c, "structure")))));
    }

    /**
     * Intercepts {@code /locate structure arkanum:<id>} from sources with
     * permission level 2, cancels it and answers with our own lookup.
     */
    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // For example, "/locate structure arkanum:tower" becomes "locate structure arkanum:tower".
        String in = event.getParseResults().getReader().getString().trim();
        if (in.startsWith("/")) in = in.substring(1);
        String lower = in.toLowerCase(Locale.ROOT);
        String prefix = "locate structure arkanum:";
        // The prefix match ignores case, but the id is taken from the original input, so its
        // letters keep their case.
        if (!lower.startsWith(prefix)) return;

        CommandSourceStack src = event.getParseResults().getContext().getSource();
        // Sources below level 2 leave the event untouched, so the normal command handling still
        // runs for them.
        if (!src.m_6761_(2)) return;

        // Cancelling first stops the normal command from also answering the same input.
        event.setCanceled(true);
        String id = in.substring(prefix.length()).trim();
        locate(src, id);
    }

    private static int locate(CommandSourceStack src, String id) {
        // Strips a leading "arkanum:" so that both "tower" and "arkanum:tower" resolve the same
        // way. An unknown id lists all valid ids in the error.
        ArkanumStructures.Kind kind = ArkanumStructures.Kind.byId(id.startsWith("arkanum:") ? id.substring(8) : id);
        if (kind == null) {
            src.m_81352_(Component.m_237113_(
                    "Unbekanntes Arkanum-Bauwerk: " + id + "  ("
                            + String.join(", ", Arrays.stream(ArkanumStructures.Kind.values()).map(k -> k.id).toList()) + ")"));
            return 0;
        }
        ServerLevel level = src.m_81372_();
        // The search is attempted only inside the Arkanum dimension.
        if (!ArkanumDimension.isArkanum(level)) {
            src.m_81352_(ModLang.tr("msg.compass.wrong_dimension"));
            return 0;
        }
        // The search starts from the block containing the source position.
        BlockPos from = BlockPos.m_274446_(src.m_81371_());
        // search limit of 12
        BlockPos found = ArkanumStructures.nearest(level, level.m_7328_(), kind, from, 12);
        // A null result means nothing was found within the limit, and only an error is sent.
        if (found == null) {
            src.m_81352_(ModLang.tr("msg.compass.none", ModLang.tr("structure." + kind.id)));
            return 0;
        }
        // horizontal distance only
        int dist = (int) Math.round(Math.sqrt(Math.pow(found.m_123341_() - from.m_123341_(), 2)
                + Math.pow(found.m_123343_() - from.m_123343_(), 2)));
        // The height is shown as "~", and clicking the green text suggests a /tp to that x and z
        // that keeps the current height.
        var coords = ComponentUtils.m_130748_(Component.m_237110_(
                        "chat.coordinates", new Object[]{found.m_123341_(), "~", found.m_123343_()}))
                .m_130938_(s -> s.m_131140_(ChatFormatting.GREEN)
                        .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                                "/tp @s " + found.m_123341_() + " ~ " + found.m_123343_()))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237115_("chat.coordinates.tooltip"))));
        // same message format as vanilla /locate
        src.m_288197_(() -> Component.m_237110_(
                "commands.locate.structure.success", new Object[]{"arkanum:" + kind.id, coords, dist}), false);
        // Returns the rounded horizontal distance. For example, from (70, 0) to (100, 40) is
        // sqrt(900 + 1600) = 50, and a structure in the same column returns 0, just like the
        // failure paths.
        return dist;
    }
}
