// Stand-in for Minecraft's Input (the game is not served here): only what the mod calls.
package net.minecraft.client.player;

public class Input {
    public float f_108566_;
    public boolean f_108572_;
    public boolean f_108573_;
}
