// Stand-in for Forge's ForgeConfigSpec (the game is not served here): only what the mod calls.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class BooleanValue {}
    public static class Builder {}
    public static class ConfigValue<A> {}
    public static class DoubleValue {}
    public static class IntValue {}
}
