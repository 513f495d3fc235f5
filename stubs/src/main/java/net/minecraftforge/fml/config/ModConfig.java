// Stand-in for Forge's ModConfig (the game is not served here): only what the mod calls.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;
        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;
    private Path fullPath;
    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) { this.type = type; this.spec = spec; this.modId = modId; this.fileName = fileName; spec.acceptConfig(this); }
    public ModConfig(Type type, IConfigSpec<?> spec, String modId) { this(type, spec, modId, String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension())); }
    public Type getType() { return type; }
    public IConfigSpec<?> getSpec() { return spec; }
    public String getModId() { return modId; }
    public String getFileName() { return fileName; }
    public Path getFullPath() { return fullPath; }
    /**
     * Here the spec reads the resolved path itself; in Forge the config tracker's file handler
     * opens the file and hands the spec its data.
     */
    public void load(Path configDir) { fullPath = configDir.resolve(fileName); spec.load(fullPath); }
    public void save() { spec.save(); }
}
