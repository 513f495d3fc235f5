// Stand-in for Minecraft's EntitySelector (the game is not served here): a parsed player name or @s/@p/@a/@r selector.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
    private final String playerName;
    private final char selector;

    public EntitySelector(String playerName, char selector) { this.playerName = playerName; this.selector = selector; }
    public String getPlayerName() { return playerName; }
    public char getSelector() { return selector; }
    public boolean isSingle() { return selector != 'a'; }

    /**
     * No permission check is made; Minecraft's lookup throws when a selector starting with @ is
     * used by a source below permission level 2.
     */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> out = new ArrayList<>();
        Entity self = source.m_81373_();
        if (selector == 's') { if (self instanceof ServerPlayer sp) out.add(sp); return out; }
        List<ServerPlayer> all = source.getServer() == null ? List.of() : source.getServer().m_6846_().getPlayers();
        if (playerName != null) { for (ServerPlayer p : all) if (p.m_36316_().getName().equalsIgnoreCase(playerName)) out.add(p); return out; }
        if (selector == 'p') {
            ServerPlayer best = null; double bestDist = Double.MAX_VALUE;
            for (ServerPlayer p : all) { double d = p.m_20238_(source.m_81371_()); if (d < bestDist) { bestDist = d; best = p; } }
            if (best != null) out.add(best);
            return out;
        }
        if (selector == 'r') { if (!all.isEmpty()) out.add(all.get(source.m_81372_().f_46441_.m_188503_(all.size()))); return out; }
        out.addAll(all);
        return out;
    }
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> list = findPlayers(source);
        if (list.size() != 1) throw NO_PLAYERS_FOUND.create();
        return list.get(0);
    }
}
