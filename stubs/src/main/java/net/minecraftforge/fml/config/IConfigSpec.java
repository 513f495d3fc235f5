// Stand-in for Forge's IConfigSpec (the game is not served here): what a mod config spec offers its ModConfig.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void acceptConfig(ModConfig config);
    void load(Path file);
    void save();
}
