// Stand-in for Bukkit's scheduler: a tick clock (20 ticks a second) that runs delayed tasks once it reaches them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static class Task {
        final long due;
        final Runnable runnable;

        Task(long due, Runnable runnable) {
            this.due = due;
            this.runnable = runnable;
        }
    }

    private final List<Task> tasks = new ArrayList<Task>();
    private long tick;
    private int lastId;

    /**
     * The plug-in is not checked here; Bukkit rejects a null or disabled one.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        int index = 0;
        while (index < tasks.size() && tasks.get(index).due <= tick + delay) {
            index++;
        }
        tasks.add(index, new Task(tick + delay, task));
        return ++lastId;
    }

    // Moves the clock on, running each task that falls due on the way, in the order of their ticks.
    public void advance(long ticks) {
        long end = tick + ticks;
        while (!tasks.isEmpty() && tasks.get(0).due <= end) {
            Task task = tasks.remove(0);
            tick = Math.max(tick, task.due);
            task.runnable.run();
        }
        tick = end;
    }
}
