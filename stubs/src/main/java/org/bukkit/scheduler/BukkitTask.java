package org.bukkit.scheduler;

/**
 * Stand-in for Bukkit's BukkitTask: a repeating task of the stand-in scheduler.
 */
public class BukkitTask {

    final Runnable runnable;
    final long period;
    long nextTick;
    private boolean cancelled;

    BukkitTask(Runnable runnable, long firstTick, long period) {
        this.runnable = runnable;
        this.nextTick = firstTick;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
