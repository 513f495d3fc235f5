// Stand-in for Minecraft's resource manager over the packs (the game is not served here): resources read from the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class ClasspathResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader;
    public ClasspathResourceManager(String root, ClassLoader loader) { this.root = root; this.loader = loader; }
    public ClasspathResourceManager(String root) { this(root, ClasspathResourceManager.class.getClassLoader()); }

    public Optional<Resource> m_213713_(ResourceLocation location) {
        String path = root + "/" + location.m_135827_() + "/" + location.m_135815_();
        // Gives the first copy on the classpath, whereas Minecraft's manager gives the copy from
        // the top pack.
        URL url = loader.getResource(path);
        if (url == null) return Optional.empty();
        return Optional.of(new Resource(root, url::openStream));
    }

    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        try {
            Enumeration<URL> roots = loader.getResources(root);
            for (URL url : Collections.list(roots)) {
                URI uri = url.toURI();
                Path base;
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                    base = fs.getPath(root);
                } else base = Paths.get(uri);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> namespaces = Files.list(base)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path dir = ns.resolve(directory);
                        if (!Files.isDirectory(dir)) continue;
                        String namespace = ns.getFileName().toString().replace("/", "");
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path f : (Iterable<Path>) files::iterator) {
                                if (!Files.isRegularFile(f)) continue;
                                String rel = ns.relativize(f).toString().replace('\\', '/');
                                ResourceLocation id = new ResourceLocation(namespace, rel);
                                // If several classpath roots hold the same id, the first root the
                                // class loader lists keeps it; Minecraft's manager lets the last
                                // loaded pack win.
                                if (filter.test(id) && !out.containsKey(id)) out.put(id, new Resource(root, () -> Files.newInputStream(f)));
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException("Couldn't list resources under " + root + "/*/" + directory, e);
        }
        return out;
    }
}
