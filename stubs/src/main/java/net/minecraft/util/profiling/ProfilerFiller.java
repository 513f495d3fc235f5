// Stand-in for Minecraft's ProfilerFiller (the game is not served here): only what the mod calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
