// Stand-in for a Minecraft server's scheduler: sync tasks run on the main thread's ticks, async ones on a thread pool.
package standin.server;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.*;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.*;

public class StandInScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger threads = new AtomicInteger();
    private final Map<Integer, Task> pending = new ConcurrentHashMap<>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Async Task #" + threads.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private volatile long currentTick;

    public long getCurrentTick() {
        return currentTick;
    }

    /** One tick of the main thread: runs the sync tasks that are due, in the order they were scheduled. */
    void tick() {
        long now = ++currentTick;
        List<Task> due = new ArrayList<>();
        for (Task t : pending.values()) {
            if (t.next <= now) {
                due.add(t);
            }
        }
        due.sort(Comparator.comparingInt(Task::getTaskId));
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            if (t.period > 0) {
                t.next = now + t.period;
            } else {
                pending.remove(t.id);
            }
            t.execute();
        }
    }

    /** A sync task of the server itself (no plug-in), delay in ticks. */
    void later(Runnable runnable, long delay) {
        schedule(null, runnable, delay, -1, true);
    }

    private Task schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        if (plugin != null && !plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(ids.incrementAndGet(), plugin, runnable, period == 0 ? 1 : period);
        if (sync) {
            task.next = currentTick + Math.max(1, delay);
            pending.put(task.id, task);
        } else {
            async.execute(() -> {
                if (!task.cancelled) {
                    task.execute();
                }
            });
        }
        return task;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, true).id;
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true).id;
    }

    @Override
    public void cancelTask(int taskId) {
        Task t = pending.remove(taskId);
        if (t != null) {
            t.cancelled = true;
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        pending.values().removeIf(t -> {
            if (t.owner == plugin) {
                t.cancelled = true;
            }
            return t.owner == plugin;
        });
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, true);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1, false);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1, true);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true);
    }

    /** Stops taking async tasks and waits a little for the running ones. */
    void shutdown() {
        pending.clear();
        async.shutdown();
        try {
            async.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private volatile long next;
        private volatile boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
        }

        void execute() {
            try {
                runnable.run();
            } catch (Throwable t) {
                String who = owner == null ? "the server" : owner.getDescription().getFullName();
                Logger.getLogger("Minecraft").log(Level.WARNING, "Task #" + id + " for " + who + " generated an exception", t);
            }
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
            cancelled = true;
        }
    }
}
