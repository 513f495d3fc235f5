// Stand-in for Minecraft's ClientLevel (the game is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, long seed) { super(dimension, dimensionType, true, seed); }
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }
}
