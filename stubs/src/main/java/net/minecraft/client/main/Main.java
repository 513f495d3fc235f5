// Stand-in for Minecraft's client Main (the game is not served here): the one launcher that plays Forge's loader and the integrated server for the mod.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterRecipeBookCategoriesEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkLoopback;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    static {
        // The start command runs quietly (mvn -q), which lowers every log to errors; the launcher's and the mod's lines stay visible.
        for (String name : List.of("launcher", "arkanum"))
            if (System.getProperty("org.slf4j.simpleLogger.log." + name) == null) System.setProperty("org.slf4j.simpleLogger.log." + name, "info");
    }
    private static final Logger LOGGER = LoggerFactory.getLogger("launcher");
    /** The host's own packages: the stand-in classes that share a classpath root with the mod are not the mod's. */
    private static final List<String> HOST_PACKAGES = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/", "mezz/jei/");
    private static final Object LOCK = new Object();
    private static List<Class<?>> modClasses;
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static final Map<Class<?>, Event> CLIENT_EVENTS = new LinkedHashMap<>();
    private static SpawnPlacementRegisterEvent spawnPlacements;
    private static Game current;

    /** The README's start command: loads the mod, starts the world in ./run and reads the player's commands from the console. */
    public static void main(String[] args) throws Exception {
        Path gameDir = Paths.get(args.length > 0 ? args[0] : "run").toAbsolutePath();
        Game game = boot(gameDir);
        System.out.println("Type commands as " + game.player().m_36316_().getName() + " (e.g. /arkanum info " + game.player().m_36316_().getName() + "), 'stop' or end of input quits.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (IOException e) { LOGGER.error("Console closed", e); }
            lines.add("\u0000");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        // The server loop: 20 ticks a second; typed lines run on this thread between ticks.
        long next = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            if (line != null) {
                line = line.strip();
                if (line.equals("\u0000") || line.equals("stop") || line.equals("/stop")) break;
                if (!line.isEmpty()) game.command(line);
                continue;
            }
            game.tick(1);
            next += 50_000_000L;
        }
        game.stop();
        System.exit(0);
    }

    /** Loads the mod (once per JVM) and starts a fresh integrated server with one joined player. */
    public static Game boot(Path gameDir) {
        synchronized (LOCK) {
            try { Files.createDirectories(gameDir); } catch (IOException e) { throw new RuntimeException(e); }
            if (modClasses == null) loadMods(gameDir);
            if (current != null) current.stop();
            current = startServer(gameDir);
            return current;
        }
    }

    /** The mods the loader built, by id. */
    public static Map<String, Object> mods() { return Collections.unmodifiableMap(MODS); }
    /** The mod's classes the loader found. */
    public static List<Class<?>> modClasses() { return modClasses; }
    /** A client registration event the loader posted on the mod bus (key mappings, renderers, overlays, colours...), with what it was given. */
    @SuppressWarnings("unchecked")
    public static <T extends Event> T clientEvent(Class<T> type) { return (T) CLIENT_EVENTS.get(type); }
    /** The spawn placements the mod registered. */
    public static SpawnPlacementRegisterEvent spawnPlacements() { return spawnPlacements; }

    // ---------------------------------------------------------------- Forge's loader

    private static void loadMods(Path gameDir) {
        FMLEnvironment.dist = Dist.CLIENT;
        // The client (Minecraft's constructor) starts the loading; its resources are the assets on the classpath.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft();
        mc.setResourceManager(new ClasspathResourceManager("assets"));
        List<Class<?>> classes = scanModClasses();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            ModLoadingContext.get().setActiveNamespace(mod.value());
            try { MODS.put(mod.value(), c.getConstructor().newInstance()); }
            catch (ReflectiveOperationException e) { throw new RuntimeException("Failed to build mod " + mod.value(), e); }
            LOGGER.info("Mod {} built by the loader ({}), mod event bus ready", mod.value(), c.getName());
            AutomaticEventSubscriber.inject(classes, Dist.CLIENT, mod.value());
        }
        modClasses = classes;
        LOGGER.info("{} @Mod.EventBusSubscriber classes registered on their buses",
                classes.stream().filter(c -> c.isAnnotationPresent(Mod.EventBusSubscriber.class)).count());
        net.minecraft.server.Bootstrap.bootStrap(); // the game's own items come first
        GameData.postRegisterEvents(modBus);
        for (ForgeRegistry<?> reg : RegistryManager.ACTIVE.getRegistries()) {
            Map<String, Integer> byMod = new LinkedHashMap<>();
            for (ResourceLocation id : reg.getKeys()) if (MODS.containsKey(id.m_135827_())) byMod.merge(id.m_135827_(), 1, Integer::sum);
            byMod.forEach((mod, n) -> LOGGER.info("DeferredRegister {} of {} filled: {} entries", reg.getRegistryName(), mod, n));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        Path configDir = gameDir.resolve("config");
        for (ModConfig.Type type : List.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT)) {
            ConfigTracker.INSTANCE.loadConfigs(type, configDir);
            for (ModConfig config : ModLoadingContext.get().getConfigs()) {
                if (config.getType() != type) continue;
                int n = config.getSpec() instanceof ForgeConfigSpec spec ? spec.getSpec().size() : 0;
                LOGGER.info("Config {} ({}) of {} loaded from {}: {} values", config.getFileName(), type, config.getModId(), config.getFullPath(), n);
            }
        }
        for (Event e : List.of(new RegisterRecipeBookCategoriesEvent(), new RegisterKeyMappingsEvent(), new RegisterColorHandlersEvent.Item(),
                new RegisterGuiOverlaysEvent(), new RegisterClientReloadListenersEvent())) postClient(modBus, e);
        modBus.post(new FMLCommonSetupEvent());
        spawnPlacements = new SpawnPlacementRegisterEvent();
        modBus.post(spawnPlacements);
        modBus.post(new FMLClientSetupEvent());
        LOGGER.info("Common and client setup done; {} spawn placements, {} key mappings", spawnPlacements.getEntries().size(),
                clientEvent(RegisterKeyMappingsEvent.class).keys().size());
        // The client's first resource reload: the language, models and renderers, then the mods' client reload listeners.
        installLanguage("en_us");
        for (Event e : List.of(new ModelEvent.RegisterAdditional(), new EntityRenderersEvent.RegisterLayerDefinitions(), new EntityRenderersEvent.RegisterRenderers()))
            postClient(modBus, e);
        for (PreparableReloadListener l : clientEvent(RegisterClientReloadListenersEvent.class).listeners()) l.reloadNow(mc.m_91098_());
        ModLoadingContext.get().setActiveNamespace("minecraft");
    }

    private static void postClient(IEventBus modBus, Event event) {
        modBus.post(event);
        CLIENT_EVENTS.put(event.getClass(), event);
    }

    /** Forge scans the mod's jar; here the mod's classes share a classpath root with the stand-in host, whose packages are left out. */
    private static List<Class<?>> scanModClasses() {
        ClassLoader loader = Main.class.getClassLoader();
        Set<String> names = new LinkedHashSet<>();
        try {
            Set<URI> roots = new LinkedHashSet<>();
            roots.add(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                String s = url.toString();
                roots.add(URI.create(s.substring(0, s.length() - "META-INF/mods.toml".length())));
            }
            for (URI uri : roots) {
                Path base;
                if (uri.getPath() != null && uri.getPath().endsWith(".jar") && "file".equals(uri.getScheme())) {
                    FileSystem fs;
                    URI jar = URI.create("jar:" + uri);
                    try { fs = FileSystems.newFileSystem(jar, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(jar); }
                    base = fs.getPath("/");
                } else if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                    base = fs.getPath("/");
                } else base = Paths.get(uri);
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        String rel = base.relativize(f).toString().replace('\\', '/');
                        if (!rel.endsWith(".class") || rel.contains("-") || HOST_PACKAGES.stream().anyMatch(rel::startsWith)) continue;
                        names.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException("Couldn't scan for mods", e);
        }
        List<Class<?>> out = new ArrayList<>();
        for (String name : names) {
            try { out.add(Class.forName(name, false, loader)); }
            catch (ClassNotFoundException | LinkageError e) { LOGGER.debug("Skipping {}: {}", name, e.toString()); }
        }
        LOGGER.info("Loader scanned {} classes of the mod", out.size());
        return out;
    }

    // ---------------------------------------------------------------- the integrated server

    private static Game startServer(Path gameDir) {
        MinecraftServer server = new MinecraftServer();
        long seed = 0L;
        ServerLevel overworld = new ServerLevel(server, Level.f_46428_, new DimensionType(false, -64, 384), seed);
        server.addLevel(overworld);
        ClasspathResourceManager data = new ClasspathResourceManager("data");
        for (Map.Entry<ResourceLocation, Resource> e : data.listResources("dimension", rl -> rl.m_135815_().endsWith(".json")).entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().m_135827_(), path.substring("dimension/".length(), path.length() - ".json".length()));
            DimensionType type = dimensionType(data, readJson(e.getValue()));
            server.addLevel(new ServerLevel(server, ResourceKey.m_135785_(Registries.f_256858_, id), type, seed));
            LOGGER.info("Level {} created from the datapack", id);
        }
        ServerLifecycleHooks.handleServerAboutToStart(server);
        reload(server, data);
        Commands commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        LOGGER.info("Commands registered: {}", commands.getDispatcher().getRoot().getChildren().stream().map(n -> n.getName()).toList());

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        player.f_8906_ = new ServerGamePacketListenerImpl(server, player);
        player.setPermissionLevel(4);
        Game game = new Game(gameDir, server, overworld, player, commands);
        game.loadPlayer();
        server.m_6846_().addPlayer(player);
        overworld.m_7967_(player);
        NetworkLoopback.setClientPlayer(player);
        startClient(player, server);
        // The client received the recipes and tags: JEI starts (before the mod's own sync packets arrive).
        game.jei = JeiHost.start(modClasses);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        LOGGER.info("{} joined the game in {}", profile.getName(), overworld.m_46472_().m_135782_());
        return game;
    }

    /** Loads the server's data through the reload listeners: the recipe manager and those added by AddReloadListenerEvent. */
    static void reload(MinecraftServer server, ClasspathResourceManager data) {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        List<PreparableReloadListener> listeners = new ArrayList<>();
        listeners.add(server.getRecipeManager());
        listeners.add(server.getLootData());
        listeners.add(new net.minecraftforge.common.loot.LootModifierManager()); // Forge's own listener
        listeners.addAll(event.getListeners());
        net.minecraft.tags.TagManager.loadAndBind(data); // tags first, as the game's reload does: recipes and the mod's data read them
        for (PreparableReloadListener l : listeners) l.reloadNow(data);
    }

    private static DimensionType dimensionType(ClasspathResourceManager data, JsonObject dimension) {
        int minY = -64, height = 384;
        boolean fixedTime = false;
        JsonElement type = dimension.get("type");
        JsonObject t = null;
        if (type != null && type.isJsonObject()) t = type.getAsJsonObject();
        else if (type != null) {
            ResourceLocation id = new ResourceLocation(type.getAsString());
            t = data.m_213713_(new ResourceLocation(id.m_135827_(), "dimension_type/" + id.m_135815_() + ".json")).map(Main::readJson).orElse(null);
        }
        if (t != null) {
            if (t.has("min_y")) minY = t.get("min_y").getAsInt();
            if (t.has("height")) height = t.get("height").getAsInt();
            fixedTime = t.has("fixed_time");
        }
        return new DimensionType(fixedTime, minY, height);
    }

    static JsonObject readJson(Resource r) {
        try (Reader in = r.m_215508_()) { return JsonParser.parseReader(in).getAsJsonObject(); }
        catch (IOException e) { throw new RuntimeException(e); }
    }

    /** The client's language: every assets/<namespace>/lang/<code>.json on the classpath. */
    static void installLanguage(String code) {
        Map<String, String> table = new HashMap<>();
        ClasspathResourceManager assets = new ClasspathResourceManager("assets");
        for (Map.Entry<ResourceLocation, Resource> e : assets.listResources("lang", rl -> rl.m_135815_().equals("lang/" + code + ".json")).entrySet())
            for (Map.Entry<String, JsonElement> kv : readJson(e.getValue()).entrySet()) table.put(kv.getKey(), kv.getValue().getAsString());
        Language.m_128114_(Language.fromMap(table));
        LOGGER.info("Language {} loaded: {} entries", code, table.size());
    }

    // ---------------------------------------------------------------- the client side

    private static void startClient(ServerPlayer player, MinecraftServer server) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel(player.m_9236_().m_46472_(), player.m_9236_().m_6042_(), 0L);
        level.setRecipeManager(server.getRecipeManager());
        LocalPlayer local = new LocalPlayer(level, player.m_20183_(), 0.0F, player.m_36316_());
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        level.m_7967_(local);
        ClientPacketListener connection = new ClientPacketListener();
        connection.addPlayer(new PlayerInfo(player.m_20148_(), player.m_36316_().getName()));
        mc.f_91073_ = level;
        mc.f_91074_ = local;
        mc.setConnection(connection);
        mc.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(local));
        MinecraftForge.EVENT_BUS.post(new RecipesUpdatedEvent(level.m_7465_()));
    }

    static void stopServer(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.handleServerStopped(server);
    }
}
