// Stand-in for Forge's ModLoadingContext (the game is not served here): only what the mod calls.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    /**
     * Starts as a fixed mod id; Forge instead takes the namespace from the mod container currently
     * loading.
     */
    private String activeNamespace = "arkanum";
    public static ModLoadingContext get() { return INSTANCE; }
    public String getActiveNamespace() { return activeNamespace; }
    public void setActiveNamespace(String modId) { activeNamespace = modId; }
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) { configs.add(new ModConfig(type, spec, activeNamespace)); }
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) { configs.add(new ModConfig(type, spec, activeNamespace, fileName)); }
    public List<ModConfig> getConfigs() { return Collections.unmodifiableList(configs); }
}
