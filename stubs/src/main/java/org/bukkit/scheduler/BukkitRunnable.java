package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's repeating task, run on the server's ticks. */
public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        long[] wait = {delay};
        plugin.getServer().schedule(() -> {
            if (!cancelled && --wait[0] <= 0) {
                wait[0] = Math.max(1, period);
                run();
            }
            return !cancelled;
        });
    }

    /**
     * Never throws, unlike Bukkit when the task isn't scheduled.
     */
    public void cancel() {
        cancelled = true;
    }
}
