// Stand-in for Forge's DeferredRegister (the game is not served here): only what the mod calls.
package net.minecraftforge.registries;

public class DeferredRegister<A> {
}
