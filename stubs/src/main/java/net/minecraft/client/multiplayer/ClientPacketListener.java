// Stand-in for Minecraft's ClientPacketListener (the game is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    @Nullable public PlayerInfo m_104949_(UUID id) { return playerInfoMap.get(id); }
    public void addPlayer(PlayerInfo info) { playerInfoMap.put(info.getId(), info); }
    public void removePlayer(UUID id) { playerInfoMap.remove(id); }
}
