// Stand-in for the Bukkit API and the server's clock: tasks run as the server is advanced by ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {
    /** A scheduled task; period 0 runs it once. */
    static final class Task {
        private final JavaPlugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        private Task(JavaPlugin plugin, Runnable runnable, long nextTick, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        void cancel() {
            cancelled = true;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    Task schedule(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void runTaskLater(JavaPlugin plugin, Runnable runnable, long delay) {
        schedule(plugin, runnable, delay, 0);
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.stream().filter(task -> task.plugin == plugin).forEach(Task::cancel);
    }

    /** Advances the clock, running every task that falls due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (!task.cancelled && task.nextTick == currentTick) {
                    task.runnable.run();
                    task.nextTick += task.period;
                }
            }
            tasks.removeIf(task -> task.cancelled || task.nextTick <= currentTick);
        }
    }
}
