// Stand-in for Minecraft's Axis (the game is not served here): only what the mod calls.
package com.mojang.math;

public class Axis {
}
