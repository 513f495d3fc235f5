// Stand-in for Forge's ForgeRegistries (the game is not served here): only what the mod calls.
package net.minecraftforge.registries;

public class ForgeRegistries {
    public static class Keys {}
}
