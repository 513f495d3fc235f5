// Stand-in for Forge's FMLCommonSetupEvent (the game is not served here): fired on the mod bus at common setup.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
