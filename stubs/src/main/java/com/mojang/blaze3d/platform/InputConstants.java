// Stand-in for Minecraft's InputConstants (the game is not served here): only what the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static class Type {}
}
