package com.zalrenix.arkanum.spell;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Runs delayed spell work on the server thread, counted in server ticks. */
@Mod.EventBusSubscriber(modid = "arkanum")
public final class SpellScheduler {
    private static final class Task {
        int ticksLeft;
        final Runnable run;
        Task(int ticksLeft, Runnable run) { this.ticksLeft = ticksLeft; this.run = run; }
    }

    private static final List<Task> TASKS = new ArrayList<>();

    private SpellScheduler() {}

    public static void schedule(int delayTicks, Runnable task) {
        TASKS.add(new Task(delayTicks, task));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || TASKS.isEmpty()) return;
        // Tasks scheduled while these run are added to TASKS and wait for their own delay.
        List<Task> due = new ArrayList<>();
        TASKS.removeIf(t -> --t.ticksLeft < 0 && due.add(t));
        for (Task t : due) t.run.run();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        TASKS.clear();
    }
}
