// Stand-in for Minecraft's GoalSelector (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Supplier;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    public GoalSelector(Supplier<?> profiler) {}
    public void m_25352_(int priority, Goal goal) { goals.add(new Entry(priority, goal)); goals.sort(Comparator.comparingInt(e -> e.priority)); }

    /** One tick: running goals that can no longer continue stop; free goals whose flags no running goal of equal or higher priority holds start; running goals tick. */
    public void m_25373_() {
        for (Entry e : goals) if (e.running && (!e.goal.m_8045_())) { e.running = false; e.goal.m_8041_(); }
        for (Entry e : goals) {
            if (e.running || !e.goal.m_8036_()) continue;
            boolean blocked = false;
            for (Entry o : goals) if (o != e && o.running && !java.util.Collections.disjoint(o.goal.flags(), e.goal.flags())) {
                if (o.priority <= e.priority || !o.goal.m_6767_()) { blocked = true; break; }
            }
            if (blocked) continue;
            for (Entry o : goals) if (o != e && o.running && !java.util.Collections.disjoint(o.goal.flags(), e.goal.flags())) { o.running = false; o.goal.m_8041_(); }
            e.running = true; e.goal.m_8056_();
        }
        for (Entry e : goals) if (e.running) e.goal.m_8037_();
    }
    private static final class Entry {
        final int priority; final Goal goal; boolean running;
        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }
}
