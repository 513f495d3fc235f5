// Stand-in for Forge's NonNullConsumer (the game is not served here): only what the mod calls.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> { void accept(T t); }
