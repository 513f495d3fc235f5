// Stand-in for Forge's ModList (the game is not served here): only what the mod calls.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> mods = new LinkedHashSet<>(Set.of("minecraft", "forge", "arkanum"));
    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return mods.contains(modId); }
    public void addLoaded(String modId) { mods.add(modId); }
}
