/*
 * Plugin entry point: on enable it checks for its two required plugins, registers the serializable
 * types, prepares config.yml and loads every GUI file. It then hooks the manager's listener and
 * the /gui executor, and on disable writes the GUIs back only if that load happened.
 */
package org.dallarex.bukkit.guimaker;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

public class GUIMaker extends JavaPlugin {
	/**
	 * Stores the instance in the static field so GUICommand can reach the data folder and config.
	 */
	public GUIMaker() {
		gm = this;
	}
	static GUIMaker gm;
	// Set once the GUIs are loaded: only then does onDisable write them back.
	private boolean loaded;
	@Override
	public void onEnable() {
		// If either plugin is missing, enabling stops here: no executor is set and loaded stays
		// false.
		if(!Bukkit.getPluginManager().isPluginEnabled("UserInterfaceAPI")) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[GUI Maker] You need to install UserInterfaceAPI and Vault first to use this plugin!"));
			return;
		} else if(!Bukkit.getPluginManager().isPluginEnabled("Vault")) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[GUI Maker] You need to install UserInterfaceAPI and Vault first to use this plugin!"));
			return;
		}
		// Registered here, after the checks: GUISlot can't be loaded without UserInterfaceAPI. Any
		// exception is ignored.
		try {
			ConfigurationSerialization.registerClass(GUI.class, "GUI");
			ConfigurationSerialization.registerClass(GUISlot.class, "GUISlot");
			ConfigurationSerialization.registerClass(Action.class, "Action");
			ConfigurationSerialization.registerClass(Execute.class, "Execute");
		} catch(Exception e) {
			
		}
		
		// Writes the bundled config only when none exists, so user edits survive.
		if(!new File(getDataFolder(),"config.yml").exists())
			saveDefaultConfig();
		reloadConfig();
		// Emptied first so a re-enable doesn't stack GUIs from an earlier load.
		GUIManager.instance().clear();
		GUIManager.instance().load(new File(getDataFolder(),"guis"));
		loaded = true;
		
		// The listener opens GUIs through their alias commands.
		Bukkit.getServer().getPluginManager().registerEvents(GUIManager.instance(), this);
		getCommand("gui").setExecutor(new GUICommand());
		
		// Metrics
		new Metrics(this);
		
	}
	/**
	 * Only reached when no executor was set, that is, when onEnable returned early.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		sender.sendMessage(ChatColor.RED+"The plugin is not enabled! Please check your CONSOLE!");
		return true;
	}
	@Override
	public void onDisable() {
		if(loaded)
			GUIManager.instance().save(new File(getDataFolder(),"guis"));
	}

}
