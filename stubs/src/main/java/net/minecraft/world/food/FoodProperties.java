// Stand-in for Minecraft's FoodProperties (the game is not served here): only what the mod calls.
package net.minecraft.world.food;

public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    FoodProperties(int nutrition, float saturationModifier) { this.nutrition = nutrition; this.saturationModifier = saturationModifier; }
    public int m_38744_() { return nutrition; }
}
