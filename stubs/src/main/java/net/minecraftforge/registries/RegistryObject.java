// Stand-in for Forge's RegistryObject (the game is not served here): only what the mod calls.
package net.minecraftforge.registries;

public class RegistryObject<A> {
}
