// Stand-in of the Bukkit API (stubs/bukkit): a plug-in's main class, made by the server from its class loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private final PluginClassLoader loader;
	private FileConfiguration config;
	private boolean enabled;

	public JavaPlugin() {
		// A class not loaded by PluginClassLoader fails this cast with ClassCastException, where
		// Bukkit throws IllegalStateException.
		loader = (PluginClassLoader) getClass().getClassLoader();
		loader.plugin = this;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled)
				onEnable();
			else
				onDisable();
		}
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public final String getName() {
		return loader.description.getName();
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return loader.description;
	}

	public final File getDataFolder() {
		return loader.dataFolder;
	}

	public final CraftServer getServer() {
		return Bukkit.getServer();
	}

	public PluginCommand getCommand(String name) {
		PluginCommand c = getServer().getPluginCommand(name);
		return c != null && c.getPlugin() == this ? c : null;
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// The jar's config.yml is not attached as defaults, unlike Bukkit, which sets it with
		// setDefaults.
		config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(getDataFolder(), "config.yml"));
		} catch (IOException e) {
			getServer().getLogger().log(Level.SEVERE, "Could not save config to " + getDataFolder(), e);
		}
	}

	/** Copies the jar's config.yml into the data folder unless one is there. */
	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		URL url = loader.findResource("config.yml");
		// A jar with no config.yml returns quietly here; Bukkit's saveResource throws
		// IllegalArgumentException.
		if (file.exists() || url == null)
			return;
		file.getParentFile().mkdirs();
		try (InputStream in = url.openStream()) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			getServer().getLogger().log(Level.SEVERE, "Could not save config.yml to " + file, e);
		}
	}

	public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
		if (!(clazz.getClassLoader() instanceof PluginClassLoader))
			throw new IllegalArgumentException(clazz + " is not provided by a plugin");
		return ((PluginClassLoader) clazz.getClassLoader()).plugin;
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		return clazz.cast(getProvidingPlugin(clazz));
	}
}
