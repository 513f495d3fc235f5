// Stand-in for Forge's FMLClientSetupEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
