// Stand-in for the running game of the launcher (the game is not served here): the integrated server, its levels, the one player and the actions the game performs for that player.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkLoopback;

public class Game {
    private final Path gameDir;
    private final MinecraftServer server;
    private final ServerLevel overworld;
    private final Commands commands;
    private ServerPlayer player;
    private final List<String> told = new ArrayList<>();
    private boolean stopped;
    JeiHost jei;

    Game(Path gameDir, MinecraftServer server, ServerLevel overworld, ServerPlayer player, Commands commands) {
        this.gameDir = gameDir; this.server = server; this.overworld = overworld; this.commands = commands;
        setPlayer(player);
    }

    private void setPlayer(ServerPlayer p) {
        this.player = p;
        p.setMessageSink((message, actionBar) -> tell((actionBar ? "[action bar] " : "") + message.getString()));
    }

    private void tell(String text) {
        told.add(text);
        System.out.println("[" + player.m_36316_().getName() + " is told] " + text);
    }

    public MinecraftServer server() { return server; }
    public ServerLevel overworld() { return overworld; }
    public ServerPlayer player() { return player; }
    public ServerLevel level(ResourceKey<Level> key) { return server.m_129880_(key); }
    public Commands commands() { return commands; }
    public Path gameDir() { return gameDir; }
    /** The client's JEI for this session. */
    public JeiHost jei() { return jei; }
    /** Everything the player was told since the game started (commands, chat, action bar). */
    public List<String> told() { return told; }

    // ---------------------------------------------------------------- the server loop

    /** n server ticks, each followed by the client's tick and the packets it received. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            BooleanSupplier haveTime = () -> true;
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, haveTime, server));
            NetworkLoopback.runServerWork();
            for (ServerLevel level : server.getAllLevels()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, haveTime));
                level.tickLevel();
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, haveTime));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, haveTime, server));
            clientTick();
        }
    }

    private void clientTick() {
        Minecraft mc = Minecraft.m_91087_();
        NetworkLoopback.runClientWork();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc != null && mc.f_91074_ != null) {
            show(mc.f_91074_);
            player.f_36096_.sendTo(mc.f_91074_.f_36096_);
            if (mc.f_91073_ != null) mirrorVehicle(mc.f_91074_, mc.f_91073_);
        }
        if (mc != null && mc.f_91073_ != null) mc.f_91073_.tickLevel();
        if (mc != null && mc.f_91080_ != null) mc.f_91080_.m_86600_();
        if (shownVehicle != null) {
            // The riding client moves its vehicle and tells the server where it went.
            // As the server handles a vehicle move: the vehicle moves (and collides) by the difference, then takes the rotation.
            mirroredVehicle.m_6478_(net.minecraft.world.entity.MoverType.PLAYER, shownVehicle.m_20182_().m_82546_(mirroredVehicle.m_20182_()));
            mirroredVehicle.m_146922_(shownVehicle.m_146908_()); mirroredVehicle.m_146926_(shownVehicle.m_146909_());
            mirroredVehicle.m_20334_(shownVehicle.m_20184_().f_82479_, shownVehicle.m_20184_().f_82480_, shownVehicle.m_20184_().f_82481_);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The server player's vehicle as the client sees it: a client copy (with the vehicle's saved data) that the local player rides. */
    private Entity shownVehicle, mirroredVehicle;

    private void mirrorVehicle(net.minecraft.client.player.LocalPlayer local, Level clientLevel) {
        Entity v = player.m_20202_();
        if (v == mirroredVehicle) return;
        if (shownVehicle != null) { local.m_8127_(); shownVehicle.m_146870_(); clientLevel.removeEntity(shownVehicle); shownVehicle = null; }
        mirroredVehicle = v;
        if (v == null) return;
        Entity copy = v.m_6095_().m_20615_(clientLevel);
        copy.m_20258_(v.m_20240_(new CompoundTag()));
        copy.m_7678_(v.m_20185_(), v.m_20186_(), v.m_20189_(), v.m_146908_(), v.m_146909_());
        clientLevel.m_7967_(copy);
        local.m_20329_(copy);
        shownVehicle = copy;
    }

    /** The player picks another game language (e.g. "de_de"): the client reloads the language, then runs the mods' client reload listeners. */
    public void setLanguage(String code) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91102_().setSelected(code);
        Main.installLanguage(code);
        for (net.minecraft.server.packs.resources.PreparableReloadListener l : Main.clientEvent(net.minecraftforge.client.event.RegisterClientReloadListenersEvent.class).listeners())
            l.reloadNow(mc.m_91098_());
    }

    // ---------------------------------------------------------------- commands

    /** Runs a console line as the player (with the player's permission level) and returns what the player was told. */
    public List<String> command(String line) {
        int from = told.size();
        int level = 0;
        while (level < 4 && player.m_20310_(level + 1)) level++;
        CommandSource source = new CommandSource() {
            public void sendSystemMessage(Component component) { tell(component.getString()); }
            public boolean acceptsSuccess() { return true; }
            public boolean acceptsFailure() { return true; }
            public boolean shouldInformAdmins() { return true; }
        };
        CommandSourceStack stack = new CommandSourceStack(source, player.m_20182_(), (ServerLevel) player.m_9236_(), level,
                player.m_36316_().getName(), Component.m_237113_(player.m_36316_().getName()), server, player);
        commands.performPrefixedCommand(stack, line.startsWith("/") ? line : "/" + line);
        return new ArrayList<>(told.subList(from, told.size()));
    }

    /** The player opens the creative inventory: every registered tab builds its contents, by tab id. */
    public java.util.Map<net.minecraft.resources.ResourceLocation, List<ItemStack>> openCreativeInventory() {
        net.minecraftforge.registries.ForgeRegistry<net.minecraft.world.item.CreativeModeTab> tabs =
                net.minecraftforge.registries.RegistryManager.ACTIVE.getRegistry(net.minecraft.core.registries.Registries.f_279569_);
        java.util.Map<net.minecraft.resources.ResourceLocation, List<ItemStack>> out = new java.util.LinkedHashMap<>();
        for (net.minecraft.resources.ResourceLocation id : tabs.getKeys()) {
            net.minecraft.world.item.CreativeModeTab tab = tabs.getValue(id);
            tab.buildContents(new net.minecraft.world.item.CreativeModeTab.ItemDisplayParameters());
            out.put(id, tab.getDisplayItems());
        }
        return out;
    }

    // ---------------------------------------------------------------- player actions

    /** Right-click with the item in hand (in the air): the item's use, on the client's side then the server's; keep using is tick, let go is releaseUsing. */
    public InteractionResult useItem(InteractionHand hand) {
        net.minecraft.world.entity.player.Player local = clientPlayer();
        if (local != null) useItem(local, hand);
        return useItem(player, hand);
    }

    /** The client's player as the connection shows it: the server player's place, look, sneaking and held items. */
    private net.minecraft.world.entity.player.Player clientPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return null;
        show(mc.f_91074_);
        mc.f_91074_.m_20260_(player.m_6144_());
        return mc.f_91074_;
    }

    /** What the connection would show: the local player stands where the server's player stands, and holds and wears copies of what it holds and wears. */
    private void show(net.minecraft.world.entity.player.Player local) {
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            ItemStack own = player.m_6844_(slot), shown = local.m_6844_(slot);
            // Only a changed slot is sent, so a stack in use on the client stays the one in use.
            if (!ItemStack.m_150942_(own, shown) || own.m_41613_() != shown.m_41613_()) local.m_8061_(slot, own.m_41777_());
        }
    }

    private InteractionResult useItem(net.minecraft.world.entity.player.Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        ItemStack result = r.m_19095_();
        if (result != stack || result.m_41613_() != stack.m_41613_()) player.m_21008_(hand, result);
        return r.m_19089_();
    }

    /** Let go of the use key while using an item. */
    public void releaseUsing() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null) releaseUsing(mc.f_91074_);
        releaseUsing(player);
    }

    private void releaseUsing(net.minecraft.world.entity.player.Player player) {
        ItemStack stack = player.m_21211_();
        if (!stack.m_41619_()) stack.m_41720_().m_5551_(stack, player.m_9236_(), player, player.m_21212_());
        player.m_5810_();
    }

    /** Right-click on a block face: RightClickBlock, then the block's use, then the item's use on the block; on the client's side, then the server's. */
    public InteractionResult useItemOn(BlockPos pos, Direction face, InteractionHand hand) {
        net.minecraft.world.entity.player.Player local = clientPlayer();
        if (local != null) useItemOn(local, pos, face, hand);
        return useItemOn(player, pos, face, hand);
    }

    private InteractionResult useItemOn(net.minecraft.world.entity.player.Player player, BlockPos pos, Direction face, InteractionHand hand) {
        Level level = player.m_9236_();
        Vec3 at = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = player.m_21120_(hand);
        boolean bypass = player.m_6144_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
        if (event.getUseBlock() == Event.Result.ALLOW || (event.getUseBlock() != Event.Result.DENY && !bypass)) {
            BlockState state = level.m_8055_(pos);
            InteractionResult r = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (r.m_19077_()) return r;
        }
        if (event.getUseItem() == Event.Result.ALLOW || (!stack.m_41619_() && event.getUseItem() != Event.Result.DENY)) {
            if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
            return stack.m_41661_(new UseOnContext(player, hand, hit));
        }
        return InteractionResult.PASS;
    }

    /** Right-click on an entity: the entity's interaction, then the item's interaction with a living entity. */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        InteractionResult r = target.m_6096_(player, hand);
        if (r.m_19077_()) return r;
        return InteractionResult.PASS;
    }

    /** Left-click on an entity: hurt it with the player's attack damage, then the held item's hit. */
    public boolean attack(Entity target) {
        float damage = (float) player.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
        boolean hurt = target.m_6469_(player.m_269291_().m_269075_(player), damage);
        ItemStack stack = player.m_21205_();
        if (hurt && target instanceof LivingEntity living && !stack.m_41619_()) stack.m_41720_().m_7579_(stack, living, player);
        return hurt;
    }

    /** Click a slot of the open menu on its screen: pick up / place the carried stack (button 0 left, 1 right) or shift-click (QUICK_MOVE); the server's menu handles it. */
    public void clickSlot(int slot, int button, net.minecraft.world.inventory.ClickType type) { player.f_36096_.clicked(slot, button, type, player); }

    /** Break a block as the player: BreakEvent, then removal, then the drops (none in creative). */
    public boolean breakBlock(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(pos);
        state.m_60734_().m_5707_(level, pos, state, player);
        if (!level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)) return false;
        if (!player.m_7500_()) net.minecraft.world.level.block.Block.dropResources(state, level, pos, be);
        return true;
    }

    // ---------------------------------------------------------------- world generation

    /** Decorates one generation chunk of {@code level} with a placed feature of the datapack (worldgen/placed_feature),
     *  as the chunk generator does: its configured feature's registered Feature, placed at the chunk's corner with the
     *  chunk's own random. Returns what the feature reported. */
    public boolean placeFeature(ServerLevel level, net.minecraft.resources.ResourceLocation placed, net.minecraft.world.level.ChunkPos chunk) {
        net.minecraft.server.packs.resources.ClasspathResourceManager data = new net.minecraft.server.packs.resources.ClasspathResourceManager("data");
        com.google.gson.JsonObject pf = readJson(data, new net.minecraft.resources.ResourceLocation(placed.m_135827_(), "worldgen/placed_feature/" + placed.m_135815_() + ".json"));
        net.minecraft.resources.ResourceLocation cfId = new net.minecraft.resources.ResourceLocation(pf.get("feature").getAsString());
        com.google.gson.JsonObject cf = readJson(data, new net.minecraft.resources.ResourceLocation(cfId.m_135827_(), "worldgen/configured_feature/" + cfId.m_135815_() + ".json"));
        net.minecraft.world.level.levelgen.feature.Feature<?> feature = net.minecraftforge.registries.ForgeRegistries.FEATURES.getValue(new net.minecraft.resources.ResourceLocation(cf.get("type").getAsString()));
        if (feature == null) throw new IllegalStateException("Unknown feature " + cf.get("type"));
        return place(feature, cf.get("config"), level, chunk);
    }

    private static <FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> boolean place(
            net.minecraft.world.level.levelgen.feature.Feature<FC> feature, com.google.gson.JsonElement config, ServerLevel level, net.minecraft.world.level.ChunkPos chunk) {
        FC fc = feature.configuredCodec().parse(com.mojang.serialization.JsonOps.INSTANCE, config).result().orElseThrow();
        net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.m_216335_(level.m_7328_() ^ (chunk.f_45578_ * 341873128712L + chunk.f_45579_ * 132897987541L));
        return feature.m_142674_(new net.minecraft.world.level.levelgen.feature.FeaturePlaceContext<>(level, random, new BlockPos(chunk.f_45578_ << 4, 0, chunk.f_45579_ << 4), fc));
    }

    private static com.google.gson.JsonObject readJson(net.minecraft.server.packs.resources.ClasspathResourceManager data, net.minecraft.resources.ResourceLocation file) {
        return Main.readJson(data.m_213713_(file).orElseThrow(() -> new IllegalStateException("No " + file)));
    }

    // ---------------------------------------------------------------- the player's file, death

    private Path playerFile() { return gameDir.resolve("world/playerdata/" + player.m_20148_() + ".dat"); }

    /** Saves the player as the server does on leaving and stopping (world/playerdata). */
    public CompoundTag savePlayer() {
        CompoundTag tag = player.m_20240_(new CompoundTag());
        try {
            Files.createDirectories(playerFile().getParent());
            try (java.io.DataOutputStream out = new java.io.DataOutputStream(Files.newOutputStream(playerFile()))) { out.writeByte(10); out.writeUTF(""); tag.write(out); }
        } catch (IOException e) { throw new RuntimeException(e); }
        return tag;
    }

    /** Loads the player's saved file, if there is one (as the server does on joining). */
    void loadPlayer() {
        if (!Files.exists(playerFile())) return;
        try (java.io.DataInputStream in = new java.io.DataInputStream(Files.newInputStream(playerFile()))) { byte id = in.readByte(); in.readUTF(); player.m_20258_((CompoundTag) Tag.read(id, in, 0)); }
        catch (Exception e) { throw new RuntimeException("Couldn't load " + playerFile(), e); }
    }

    /** The player dies (or returns from the End) and respawns: a new player object gets the old one's data (Clone). */
    public ServerPlayer respawn(boolean wasDeath) {
        ServerPlayer old = player;
        ServerLevel level = (ServerLevel) old.m_9236_();
        ServerPlayer fresh = new ServerPlayer(server, level, new GameProfile(old.m_36316_().getId(), old.m_36316_().getName()));
        fresh.f_8906_ = new ServerGamePacketListenerImpl(server, fresh);
        int perm = 0;
        while (perm < 4 && old.m_20310_(perm + 1)) perm++;
        fresh.setPermissionLevel(perm);
        // The old player leaves the level first; removing an entity invalidates its capabilities.
        level.removeEntity(old);
        server.m_6846_().removePlayer(old);
        old.invalidateCaps();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, wasDeath));
        server.m_6846_().addPlayer(fresh);
        level.m_7967_(fresh);
        setPlayer(fresh);
        NetworkLoopback.setClientPlayer(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, !wasDeath));
        return fresh;
    }

    /** The player leaves and the server stops (saving the player). */
    public void stop() {
        if (stopped) return;
        stopped = true;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savePlayer();
        if (jei != null) jei.stop();
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) {
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
            mc.f_91074_ = null; mc.f_91073_ = null;
        }
        Main.stopServer(server);
    }
}
