// Stand-in for Forge's AutomaticEventSubscriber (the game is not served here): registers @Mod.EventBusSubscriber classes on their bus.
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

public class AutomaticEventSubscriber {
    public static void inject(Iterable<Class<?>> classes, Dist dist, String modId) {
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber ann = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (ann == null) continue;
            if (!ann.modid().isEmpty() && !ann.modid().equals(modId)) continue;
            if (!Arrays.asList(ann.value()).contains(dist)) continue;
            ann.bus().bus().get().register(c);
        }
    }
}
