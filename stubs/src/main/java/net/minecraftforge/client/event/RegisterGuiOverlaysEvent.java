// Stand-in for Forge's RegisterGuiOverlaysEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    public record Entry(@Nullable ResourceLocation above, String id, IGuiOverlay overlay) {}

    private final List<Entry> overlays = new ArrayList<>();

    public RegisterGuiOverlaysEvent() {}

    /**
     * Duplicate ids are kept here; Forge rejects an overlay id already registered.
     */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) { overlays.add(new Entry(other, id, overlay)); }
    public void registerAboveAll(String id, IGuiOverlay overlay) { overlays.add(new Entry(null, id, overlay)); }
    public List<Entry> overlays() { return overlays; }
}
