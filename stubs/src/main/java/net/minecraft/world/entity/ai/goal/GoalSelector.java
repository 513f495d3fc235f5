// Stand-in for Minecraft's GoalSelector (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    public GoalSelector(Supplier<?> profiler) {}
    public void m_25352_(int priority, Goal goal) { goals.add(new Entry(priority, goal)); }
    private record Entry(int priority, Goal goal) {}
}
