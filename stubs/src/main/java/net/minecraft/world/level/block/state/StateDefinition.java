// Stand-in for Minecraft's StateDefinition (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state;

public class StateDefinition {
    public static class Builder<A, B> {}
}
