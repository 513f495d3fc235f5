// Stand-in for Forge's NonNullSupplier (the game is not served here): only what the mod calls.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> { T get(); }
