// Stand-in for Forge's NonNullFunction (the game is not served here): only what the mod calls.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> { R apply(T t); }
