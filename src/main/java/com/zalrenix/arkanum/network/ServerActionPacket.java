/*
 * Sends a player action from the client to the server as an enum tag plus two strings. The static
 * factories pack each action's arguments into those strings, mostly joined with "|" or as a block
 * position turned into decimal text. handle parses them back on the server thread. Research and
 * aspect combining are checked against a nearby research table first. Spell, desk and broom
 * actions are then routed to their managers or entities.
 */
package com.zalrenix.arkanum.network;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.aspect.AspectExperiments;
import com.zalrenix.arkanum.block.ResearchTableBlock;
import com.zalrenix.arkanum.blockentity.SpellDeskBlockEntity;
import com.zalrenix.arkanum.entity.BroomEntity;
import com.zalrenix.arkanum.research.ResearchManager;
import com.zalrenix.arkanum.spell.SpellManager;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: player actions handled on the server. */
public record ServerActionPacket(Action action, String first, String second) {

    public enum Action { RESEARCH, SELECT_SPELL, CYCLE_SPELL, UPGRADE_SPELL, COMBINE_ASPECTS,
        INSCRIBE_SPELL, ERASE_SPELL, COMBINE_SPELLS, ADD_GLYPH, CLEAR_GLYPHS,
        BROOM_DISMOUNT, BROOM_TRICK, DESK_START, DESK_PLACE, DESK_REMOVE, DESK_ABANDON }

    public static ServerActionPacket research(String id) { return new ServerActionPacket(Action.RESEARCH, id, ""); }
    public static ServerActionPacket select(String spell) { return new ServerActionPacket(Action.SELECT_SPELL, spell, ""); }
    /**
     * The direction is sent as "1" or "-1", but handle only tests for "1", so any other text
     * counts as backward.
     */
    public static ServerActionPacket cycle(boolean forward) { return new ServerActionPacket(Action.CYCLE_SPELL, forward ? "1" : "-1", ""); }
    public static ServerActionPacket upgrade(String spell, BlockPos temple) {
        // The temple position is sent as the decimal text of the long from m_121878_, and pos()
        // parses it back on the server.
        return new ServerActionPacket(Action.UPGRADE_SPELL, spell, String.valueOf(temple.m_121878_()));
    }
    public static ServerActionPacket combine(String x, String y) { return new ServerActionPacket(Action.COMBINE_ASPECTS, x, y); }
    public static ServerActionPacket inscribe(String spell, BlockPos temple) {
        return new ServerActionPacket(Action.INSCRIBE_SPELL, spell, String.valueOf(temple.m_121878_()));
    }
    public static ServerActionPacket erase(String spell, BlockPos temple) {
        return new ServerActionPacket(Action.ERASE_SPELL, spell, String.valueOf(temple.m_121878_()));
    }
    public static ServerActionPacket combineSpells(String x, String y, BlockPos temple) {
        // handle splits at the first "|", so x must be non-empty and free of "|", while y may
        // contain it.
        return new ServerActionPacket(Action.COMBINE_SPELLS, x + "|" + y, String.valueOf(temple.m_121878_()));
    }
    /** Broom trick request; the server only accepts trick types 0–4. */
    public static ServerActionPacket broomTrick(int type, int startDeg) {
        return new ServerActionPacket(Action.BROOM_TRICK, String.valueOf(type), String.valueOf(startDeg));
    }
    public static ServerActionPacket broomDismount() { return new ServerActionPacket(Action.BROOM_DISMOUNT, "", ""); }
    public static ServerActionPacket addGlyph(String spell, String glyph, BlockPos temple) {
        return new ServerActionPacket(Action.ADD_GLYPH, spell + "|" + glyph, String.valueOf(temple.m_121878_()));
    }
    public static ServerActionPacket clearGlyphs(String spell, BlockPos temple) {
        return new ServerActionPacket(Action.CLEAR_GLYPHS, spell, String.valueOf(temple.m_121878_()));
    }
    // ── Spell Desk actions (see SpellDeskBlockEntity). ─
    public static ServerActionPacket deskStart(BlockPos deskPos, String spell) {
        // Desk actions swap the layout: the desk position goes in first and the payload in second.
        return new ServerActionPacket(Action.DESK_START, String.valueOf(deskPos.m_121878_()), spell);
    }
    public static ServerActionPacket deskPlace(BlockPos deskPos, int q, int r, String aspect) {
        // The payload is "q|r|aspect", and desk() accepts exactly three parts, so an aspect
        // containing "|" makes the packet be ignored.
        return new ServerActionPacket(Action.DESK_PLACE, String.valueOf(deskPos.m_121878_()), q + "|" + r + "|" + aspect);
    }
    public static ServerActionPacket deskRemove(BlockPos deskPos, int q, int r) {
        return new ServerActionPacket(Action.DESK_REMOVE, String.valueOf(deskPos.m_121878_()), q + "|" + r);
    }
    public static ServerActionPacket deskAbandon(BlockPos deskPos) {
        return new ServerActionPacket(Action.DESK_ABANDON, String.valueOf(deskPos.m_121878_()), "");
    }

    /**
     * Returns without acting if the position text doesn't parse, if m_46749_ is false for it, or
     * if m_20275_ to the block's centre exceeds 64.
     */
    private static void desk(ServerPlayer sp, ServerActionPacket p) {
        var pos = pos(p.first);
        if (pos == null || !sp.m_9236_().m_46749_(pos)
                || sp.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64) return;
        // Acts only when the block entity at that position is a SpellDeskBlockEntity.
        if (!(sp.m_9236_().m_7702_(pos) instanceof SpellDeskBlockEntity be)) return;
        // split takes a regex, so the pipe must be escaped. DESK_START ignores the parts and
        // passes the whole second string as the spell.
        String[] parts = p.second.split("\\|");
        // A non-numeric q or r throws NumberFormatException, and the catch below drops that action
        // without a reply.
        try {
            switch (p.action) {
                case DESK_START  -> be.start(sp, p.second);
                case DESK_PLACE  -> { if (parts.length == 3) be.place(sp, Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1]), parts[2]); }
                // Only the first two parts are read, so "3|-1|x" removes at q=3, r=-1.
                case DESK_REMOVE -> { if (parts.length >= 2) be.remove(sp, Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[1])); }
                case DESK_ABANDON -> be.abandon(sp);
                default -> {}
            }
        } catch (NumberFormatException ignored) {}
    }

    /**
     * Returns null for text that Long.parseLong rejects, and callers treat null as "no valid
     * position".
     */
    private static BlockPos pos(String s) {
        try { return BlockPos.m_122022_(Long.parseLong(s)); }
        catch (NumberFormatException e) { return null; }
    }

    public static void encode(ServerActionPacket p, FriendlyByteBuf buf) {
        buf.m_130068_(p.action);
        // Both strings are capped at 256 characters, matching the limit decode reads with.
        buf.m_130072_(p.first, 256);
        buf.m_130072_(p.second, 256);
    }

    public static ServerActionPacket decode(FriendlyByteBuf buf) {
        return new ServerActionPacket(buf.m_130066_(Action.class), buf.m_130136_(256), buf.m_130136_(256));
    }

    public static void handle(ServerActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Without a sending player the action is dropped.
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            // Research and aspect combining require a research table nearby.
            if (p.action == Action.RESEARCH || p.action == Action.COMBINE_ASPECTS) {
                // Only these two actions need the table. On failure the player gets a gold message
                // via m_5661_, and the switch is never reached.
                if (!ResearchTableBlock.near(sp)) {
                    sp.m_5661_(ModLang.tr("msg.research.need_table").m_130940_(ChatFormatting.GOLD), true);
                    return;
                }
            }
            switch (p.action) {
                case DESK_START, DESK_PLACE, DESK_REMOVE, DESK_ABANDON -> desk(sp, p);
                case COMBINE_ASPECTS -> AspectExperiments.combine(sp, p.first, p.second);
                case RESEARCH -> ResearchManager.tryResearch(sp, p.first);
                case SELECT_SPELL -> SpellManager.select(sp, p.first);
                case CYCLE_SPELL -> SpellManager.cycle(sp, "1".equals(p.first));
                // If the second string isn't a number, pos() returns null and that null is passed
                // on as is.
                case UPGRADE_SPELL -> SpellManager.upgrade(sp, p.first, pos(p.second));
                case INSCRIBE_SPELL -> SpellManager.inscribe(sp, p.first, pos(p.second));
                case ERASE_SPELL -> SpellManager.erase(sp, p.first, pos(p.second));
                // i > 0 requires a non-empty first name. Text with no "|" gives -1 and is ignored.
                case COMBINE_SPELLS -> { int i = p.first.indexOf('|');
                    if (i > 0) SpellManager.combineSpells(sp, p.first.substring(0, i), p.first.substring(i + 1), pos(p.second)); }
                case ADD_GLYPH -> { int i = p.first.indexOf('|');
                    if (i > 0) SpellManager.addGlyph(sp, p.first.substring(0, i), p.first.substring(i + 1), pos(p.second)); }
                case CLEAR_GLYPHS -> SpellManager.clearGlyphs(sp, p.first, pos(p.second));
                case BROOM_TRICK -> {
                    if (sp.m_20202_() instanceof BroomEntity broom) {
                        int type; int deg;
                        try { type = Integer.parseInt(p.first);
                              // An empty angle string means 0 degrees, while non-numeric text
                              // falls to the catch.
                              deg = p.second.isEmpty() ? 0 : Integer.parseInt(p.second); }
                        catch (NumberFormatException e) { type = -1; deg = 0; }
                        // On a parse failure type becomes -1, so this range check rejects it along
                        // with anything outside 0–4.
                        if (type >= 0 && type <= 4) broom.startTrickServer(type, deg);
                    }
                }
                case BROOM_DISMOUNT -> {
                    if (sp.m_20202_() instanceof BroomEntity broom) {
                        // The flag is raised only around the m_8127_ call and lowered straight
                        // after, so it stays false at all other times.
                        broom.dismountAllowed = true;
                        sp.m_8127_();
                        broom.dismountAllowed = false;
                    }
                }
            }
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
