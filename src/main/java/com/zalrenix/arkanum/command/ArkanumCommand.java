/*
 * Registers the /arkanum command tree and runs each subcommand against a player's ArcanePlayerData
 * and the server-side DefinitionStore. Handlers fetch the target's data through
 * ArcanePlayerData.get and change it, often through ResearchManager. They then call
 * PlayerDataEvents.sync so the player receives the new state, and report back to the command
 * source with ModLang messages. The root, unlockall and node accept any source that passes
 * opOrCreative, while every other branch needs the level-2 check. Suggestion lists read the
 * DefinitionStore maps each time they are requested, so they follow whatever definitions are
 * loaded at that moment.
 */
package com.zalrenix.arkanum.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.event.NodeSpawner;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.research.ResearchManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * {@code /arkanum ...} — admin & progression helper for ops or creative players:
 * unlock everything, spawn nodes; the per-player subcommands require permission level 2.
 */
@Mod.EventBusSubscriber(modid = "arkanum")
public class ArkanumCommand {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        // The root and the self-targeting unlockall and node branches use opOrCreative, but the
        // unlockall player argument needs level 2. A creative player below that level can
        // therefore unlock only for themselves.
        d.register(Commands.m_82127_("arkanum").requires(ArkanumCommand::opOrCreative)
                // /arkanum unlockall [player]
                .then(Commands.m_82127_("unlockall").requires(ArkanumCommand::opOrCreative)
                        .executes(c -> unlockAll(c, c.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_()).requires(s -> s.m_6761_(2))
                                .executes(c -> unlockAll(c, EntityArgument.m_91474_(c, "player")))))
                // /arkanum node [kind] [aspect] [amount]
                .then(Commands.m_82127_("node").requires(ArkanumCommand::opOrCreative)
                        .executes(c -> spawnNode(c, "normal", "random", 0))
                        .then(Commands.m_82129_("kind", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(new String[]{"faint", "normal", "bright"}, b))
                                .executes(c -> spawnNode(c, StringArgumentType.getString(c, "kind"), "random", 0))
                                .then(Commands.m_82129_("aspect", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                                Stream.concat(Stream.of("random"), DefinitionStore.SERVER.aspects.keySet().stream()), b))
                                        .executes(c -> spawnNode(c, StringArgumentType.getString(c, "kind"), StringArgumentType.getString(c, "aspect"), 30))
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 500))
                                                .executes(c -> spawnNode(c, StringArgumentType.getString(c, "kind"), StringArgumentType.getString(c, "aspect"),
                                                        IntegerArgumentType.getInteger(c, "amount")))))))
                // /arkanum research <player> <id|all>
                .then(Commands.m_82127_("research").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("id", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                                Stream.concat(Stream.of("all"), DefinitionStore.SERVER.research.keySet().stream()), b))
                                        .executes(ArkanumCommand::research))))
                // /arkanum knowledge <player> <amount>
                .then(Commands.m_82127_("knowledge").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                        .executes(c -> modify(c, d2 -> d2.addKnowledge(IntegerArgumentType.getInteger(c, "amount")), "cmd.knowledge")))))
                // /arkanum aspects <player> <amount>
                .then(Commands.m_82127_("aspects").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                        .executes(c -> modify(c, d2 -> DefinitionStore.SERVER.aspects.keySet().forEach(a -> {
                                            // Grants each loaded aspect the same way unlockAll
                                            // does, but with the argument amount instead of 100.
                                            // The amount is read again for every aspect, and its
                                            // minimum of 0 allows discovering aspects without
                                            // adding points.
                                            d2.discoverAspect(a);
                                            d2.addFlag("combined:" + a);
                                            d2.addAspectPoints(a, IntegerArgumentType.getInteger(c, "amount"));
                                        }), "cmd.aspects")))))
                // /arkanum instability <player> <value>
                .then(Commands.m_82127_("instability").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0, 100))
                                        .executes(c -> modify(c, d2 -> d2.setInstability(FloatArgumentType.getFloat(c, "value")), "cmd.instability")))))
                // /arkanum tier <player> <tier>
                .then(Commands.m_82127_("tier").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, 5))
                                        .executes(c -> modify(c, d2 -> d2.setTier(IntegerArgumentType.getInteger(c, "tier")), "cmd.tier")))))
                // /arkanum reset <player>
                .then(Commands.m_82127_("reset").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(c -> modify(c, ArcanePlayerData::reset, "cmd.reset"))))
                // /arkanum info <player>
                .then(Commands.m_82127_("info").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(ArkanumCommand::info))));
    }

    /**
     * Spawns a node in front of the source player. The bare form passes amount 0, which is unused
     * because "random" ignores it. Naming an aspect without an amount passes 30.
     */
    private static int spawnNode(CommandContext<CommandSourceStack> c, String kindName, String aspect, int amount) throws CommandSyntaxException {
        ServerPlayer sp = c.getSource().m_81375_();
        // Any unrecognised kind name falls through to 1, the same as "normal", and each of the
        // other two kinds also accepts one alias.
        int kind = switch (kindName.toLowerCase(Locale.ROOT)) {
            case "faint", "schwach" -> 0;
            case "bright", "hell" -> 2;
            default -> 1;
        };
        Map<String, Integer> aspects;
        // With "random", NodeSpawner picks the whole aspect mix from the player's random source,
        // and the amount has no effect.
        if (aspect.equals("random")) {
            aspects = NodeSpawner.randomAspects(sp.m_217043_());
        } else {
            // An aspect id that is not loaded sends an error and returns 0 before anything is
            // spawned.
            if (!DefinitionStore.SERVER.aspects.containsKey(aspect)) {
                c.getSource().m_81352_(ModLang.tr("cmd.node_bad_aspect", aspect));
                return 0;
            }
            aspects = new LinkedHashMap<>();
            // Math.max keeps the single entry at least 1 even if a caller passes 0.
            aspects.put(aspect, Math.max(1, amount));
        }
        Vec3 look = sp.m_20154_();
        // Places the node 2.5 blocks along the look vector from m_146892_ and 0.4 lower. For
        // example, looking straight along -z from (10, 65.6, 10) gives (10, 65.2, 7.5).
        Vec3 pos = sp.m_146892_().m_82520_(look.f_82479_ * 2.5, look.f_82480_ * 2.5 - 0.4, look.f_82481_ * 2.5);
        ArcaneNode node = ArcaneNode.create(sp.m_9236_(), pos.f_82479_, pos.f_82480_, pos.f_82481_, aspects, kind);
        sp.m_9236_().m_7967_(node);

        MutableComponent desc = Component.m_237119_();
        // The first flag puts ", " only between entries, giving a line like "aspect 30" or "a 3, b
        // 5".
        boolean first = true;
        for (Map.Entry<String, Integer> e : aspects.entrySet()) {
            if (!first) desc.m_130946_(", ");
            desc.m_7220_(ModLang.aspect(e.getKey())).m_130946_(" " + e.getValue());
            first = false;
        }
        c.getSource().m_288197_(() -> ModLang.tr("cmd.node_spawned", desc), true);
        // The sound plays at the node's own block position, not at the player's.
        sp.m_9236_().m_5594_(null, node.m_20183_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 1f, 1.2f);
        return 1;
    }

    /**
     * Passes sources at permission level 2, or sources whose entity is a ServerPlayer for which
     * m_7500_ holds. A non-player source below level 2 always fails.
     */
    private static boolean opOrCreative(CommandSourceStack s) {
        return s.m_6761_(2) || (s.m_81373_() instanceof ServerPlayer sp && sp.m_7500_());
    }

    /**
     * Returns 0 without any message if the player has no ArcanePlayerData.
     */
    private static int unlockAll(CommandContext<CommandSourceStack> c, ServerPlayer sp) {
        var data = ArcanePlayerData.get(sp).orElse(null);
        if (data == null) return 0;
        var store = DefinitionStore.SERVER;

        int research = 0;
        for (var e : store.research.values()) {
            // Only research not yet owned is completed and counted, and it is always completed
            // with the true flag, so rerunning reports 0 new research.
            if (!data.hasResearch(e.id())) { ResearchManager.complete(sp, data, e, true); research++; }
            // Lore flags are added even for research already owned. For example, "lore_12" yields
            // the flag "lore:12", while a non-numeric suffix such as "lore_x" is skipped silently.
            if (e.id().startsWith("lore_")) {                     // keep lore flags consistent
                try { data.addFlag("lore:" + Integer.parseInt(e.id().substring(5))); } catch (NumberFormatException ignored) {}
            }
        }
        // Tier 5 is the same upper bound that the tier subcommand accepts.
        data.setTier(5);
        for (String a : store.aspects.keySet()) {
            data.discoverAspect(a);
            data.addFlag("combined:" + a);
            // Points are added rather than set, so each run adds another 100 per aspect.
            data.addAspectPoints(a, 100);
        }
        int spells = 0;
        for (String id : store.spells.keySet()) {
            // Spells already known keep their level, and only unknown spells are set to level 1
            // and counted.
            if (!data.knowsSpell(id)) { data.setSpellLevel(id, 1); spells++; }
        }
        // Fills the selection only when it is empty, using whichever key the spells map iterates
        // first.
        if (data.getSelectedSpell().isEmpty() && !store.spells.isEmpty()) {
            data.setSelectedSpell(store.spells.keySet().iterator().next());
        }
        data.addKnowledge(500);
        // Runs after every grant so that automatic research checks against the final state, and
        // sync follows so the client receives all changes at once.
        ResearchManager.checkAutoResearch(sp, data);
        PlayerDataEvents.sync(sp);
        // Effectively final copies are needed because the message supplier is a lambda.
        int r = research, sc = spells;
        c.getSource().m_288197_(() -> ModLang.tr("cmd.unlockall", sp.m_36316_().getName(), r, sc), true);
        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_12496_,
                SoundSource.PLAYERS, 0.8f, 1f);
        return 1;
    }

    /**
     * Completes either one research id or, with "all", every research entry the player lacks.
     */
    private static int research(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer sp = EntityArgument.m_91474_(c, "player");
        String id = StringArgumentType.getString(c, "id");
        var data = ArcanePlayerData.get(sp).orElse(null);
        if (data == null) return 0;
        int n = 0;
        for (var e : DefinitionStore.SERVER.research.values()) {
            if (id.equals("all") || e.id().equals(id)) {
                // Owned research is skipped and not counted, so an unknown or already owned id
                // completes nothing.
                if (data.hasResearch(e.id())) continue;
                // The third argument is true only for "all", matching how unlockAll completes
                // research in bulk.
                ResearchManager.complete(sp, data, e, id.equals("all"));
                n++;
            }
        }
        // Sync and the message run even when nothing changed, and they report a count of 0.
        PlayerDataEvents.sync(sp);
        int count = n;
        c.getSource().m_288197_(() -> ModLang.tr("cmd.research", count), true);
        // The command result is the number of newly completed entries.
        return n;
    }

    /**
     * Shared path for the simple setters: it applies the action, syncs and reports msg with the
     * player's name. When the player has no data, the action is skipped, but sync and the message
     * still run and 1 is returned.
     */
    private static int modify(CommandContext<CommandSourceStack> c, Consumer<ArcanePlayerData> action, String msg) throws CommandSyntaxException {
        ServerPlayer sp = EntityArgument.m_91474_(c, "player");
        ArcanePlayerData.get(sp).ifPresent(action);
        PlayerDataEvents.sync(sp);
        c.getSource().m_288197_(() -> ModLang.tr(msg, sp.m_36316_().getName()), true);
        return 1;
    }

    /**
     * Sends the status summary only when data exists, passing false where the other handlers pass
     * true. It returns 1 either way.
     */
    private static int info(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer sp = EntityArgument.m_91474_(c, "player");
        ArcanePlayerData.get(sp).ifPresent(d -> c.getSource().m_288197_(() -> ModLang.tr("cmd.info",
                sp.m_36316_().getName(), ModLang.tier(d.getTier()),
                d.research().size(), DefinitionStore.SERVER.research.size(),
                d.scanned().size(), d.discoveredAspects().size(), DefinitionStore.SERVER.aspects.size(),
                d.spellLevels().size(), d.getKnowledge(), ModLang.f1(d.getInstability())), false));
        return 1;
    }
}
