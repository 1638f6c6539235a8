// Stand-in of the Bukkit API (stubs/bukkit): a task for the server's scheduler, at 20 ticks a second. A task that
// is not asynchronous runs on the server's thread, between console lines.
package org.bukkit.scheduler;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	public void runTask(Plugin plugin) {
		Bukkit.getServer().runTask(task(plugin));
	}

	public void runTaskLater(Plugin plugin, long delay) {
		Bukkit.getServer().getScheduler().schedule(() -> Bukkit.getServer().runTask(task(plugin)), delay * 50, TimeUnit.MILLISECONDS);
	}

	public void runTaskLaterAsynchronously(Plugin plugin, long delay) {
		Bukkit.getServer().getScheduler().schedule(task(plugin), delay * 50, TimeUnit.MILLISECONDS);
	}

	private Runnable task(Plugin plugin) {
		return () -> {
			try {
				run();
			} catch (Throwable t) {
				Bukkit.getServer().getLogger().log(Level.WARNING, "Plugin " + plugin.getName() + " generated an exception while executing task", t);
			}
		};
	}
}
