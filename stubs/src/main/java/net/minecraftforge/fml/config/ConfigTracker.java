// Stand-in for Forge's ConfigTracker (the game is not served here): loads the registered mod configs from a directory.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import net.minecraftforge.fml.ModLoadingContext;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) if (config.getType() == type) config.load(configBasePath);
    }
}
