// Stand-in for Forge's NetworkDirection (the game is not served here): only what the mod calls.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.CLIENT, LogicalSide.SERVER), PLAY_TO_CLIENT(LogicalSide.SERVER, LogicalSide.CLIENT),
    LOGIN_TO_SERVER(LogicalSide.CLIENT, LogicalSide.SERVER), LOGIN_TO_CLIENT(LogicalSide.SERVER, LogicalSide.CLIENT);
    private final LogicalSide originationSide;
    private final LogicalSide receptionSide;
    NetworkDirection(LogicalSide from, LogicalSide to) { originationSide = from; receptionSide = to; }
    public LogicalSide getOriginationSide() { return originationSide; }
    public LogicalSide getReceptionSide() { return receptionSide; }
}
