/*
 * Plugin entry point that wires the bug catching parts together. onEnable registers AlertManager
 * for config serialization and stops early without UserInterfaceAPI. It then loads the config and
 * alert preferences, builds the handler and loads its data, and registers a BugCages store with
 * it. Finally it attaches the command and this listener and starts monitoring. onDisable saves
 * data and preferences and clears the static handler, and a disabling plugin is unregistered from
 * the handler.
 */
package org.dallarex.bukkit.bugcatcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BugCatcher extends JavaPlugin implements Listener {

	BugCatcherHandler handler;
	BugCages cages;
	BugCatcherCommand command;
	boolean success;
	public void log(String message){
		Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&aBugCatcher&8] &f"+message));
	}
	@Override
	public void onEnable() {
		try{
			// This must come before AlertManager.load, so stored entries come back as AlertManager
			// objects.
			ConfigurationSerialization.registerClass(AlertManager.class, "AlertManager");
			log("Loading...");
			if(!getServer().getPluginManager().isPluginEnabled("UserInterfaceAPI")){
				log("&cPLEASE INSTALL UserInterfaceAPI PLUGIN! THIS PLUGIN REQUIRES UserInterfaceAPI! THIS PLUGIN WILL DISABLED!");
				success=false;
				return;
			}
			log("Checking config...");
			// Writes the bundled config only if none exists, then rereads it from disk.
			saveDefaultConfig();
			reloadConfig();
			AlertManager.load(getConfig());
			log("Registering components...");
			handler = new BugCatcherHandler(this);
			handler.loadData();
			handler.register(this, cages = new BugCages(this));
			command = new BugCatcherCommand(this);
			log("Registering handlers...");
			getCommand("bug").setExecutor(command);
			getServer().getPluginManager().registerEvents(this, this);
			log("&eBegin Monitoring...");
			handler.enable();
			log("&aENABLED :D");
			success=true;
		}catch(Throwable t){
			for(Player p : Bukkit.getOnlinePlayers())if(p.hasPermission("bugcatcher.admin"))p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&cBugCatcher&8] &7Unable to enable BugCatcher :( "+t));
			t.printStackTrace();
		}
	}

	@Override
	public void onDisable() {
		try{
			if(this.handler!=null){
				log("Saving datas...");
				handler.saveData();
				log("&eStops monitoring...");
				handler.disable();
				log("Saving configuration...");
				// Only after an enable that got past the UserInterfaceAPI check: AlertManager can't
				// be loaded without it.
				AlertManager.save(getConfig());
				saveConfig();
			}
			log("&eUnregistering components");
			BugCatcherHandler.handler= null;
			handler= null;
			log("&aDISABLED D:");
			// Unregistered last, after save has written the managers.
			ConfigurationSerialization.unregisterClass(AlertManager.class);
		}catch(Throwable t){
			for(Player p : Bukkit.getOnlinePlayers())if(p.hasPermission("bugcatcher.admin"))p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&cBugCatcher&8] &7Unable to disable BugCatcher :( "+t));
			t.printStackTrace();
		}
	}
	@EventHandler(priority = EventPriority.LOW)
	public void onDisable(PluginDisableEvent e){
		if(handler!=null)handler.unregister(e.getPlugin());
	}
}
