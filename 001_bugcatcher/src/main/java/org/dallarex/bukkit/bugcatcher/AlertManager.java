/*
 * Keeps each player's bug alert preferences, lets players edit them through inventory menus, and
 * sends a chat alert when a bug is caught. Every instance adds itself to the static managers list
 * when constructed, and both get and broadcast work from that list. The menus lead into one
 * another: edit opens a hopper menu that toggles external or opens manage, manage lists the
 * listened plugins and leads to add, and add returns to manage after each change. save and load
 * move the list to and from the config under alertmanagers, through serialize and deserialize.
 */
package org.dallarex.bukkit.bugcatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.plugin.Plugin;
import org.dallarex.api.userinterface.InterfaceBuilder;
import org.dallarex.api.userinterface.ItemEvent;
import org.dallarex.api.userinterface.ItemSlot;
import org.dallarex.api.userinterface.templates.InterfacePaginator;

/**
 * The alias is the name the config stores instances under; BugCatcher registers it under the same
 * name before loading.
 */
@SerializableAs("AlertManager")
public class AlertManager implements ConfigurationSerializable {
	
	/**
	 * A hopper menu has five slots: buttons sit at 0, 2 and 4, and filler panes take the rest.
	 * Calling get here creates an entry for the player on the first open.
	 */
	public static void edit(final Player p) {
		InterfaceBuilder i = new InterfaceBuilder().title("&1Alert Manager").type(InventoryType.HOPPER);
		final AlertManager man = get(p);
		i.add(new ItemSlot(Material.INK_SACK,1,man.external?((short)8):((short)10)).name("&aToggle Listen External").lore("&7Toggle between showing bugs on console","&7Currently: &b"+(man.external?"Cares":"Ignored")).setExecutor(new ItemEvent() {
			
			@Override
			public boolean run(InventoryClickEvent e) {
				// Reopening the menu rebuilds it, so the dye and lore show the new value.
				man.external = !man.external;
				edit(p);
				return true;
			}
		}).setSlot(2));
		i.add(new ItemSlot(Material.COMMAND_MINECART).name("&aListened Plugins").lore("&7Click here to manage","&7what plugin you listened to").setExecutor(new ItemEvent(){

			@Override
			public boolean run(InventoryClickEvent e) {
				manage(p,man);
				return true;
			}
			
		}).setSlot(4));
		i.add(new ItemSlot(Material.TNT).name("&aReset").lore("&7Reset all of your alert preferences").setExecutor(new ItemEvent(){

			@Override
			public boolean run(InventoryClickEvent e) {
				// Removal goes through equals, so it drops the entry with this player's name; the
				// next get starts a fresh one with defaults.
				managers.remove(man);
				e.getWhoClicked().closeInventory();
				return true;
			}
			
		}).setSlot(0));
		i.fillEmpty(new ItemSlot(Material.STAINED_GLASS_PANE,1,(short)15).name("&7").setExecutor(new ItemEvent(){

			@Override
			public boolean run(InventoryClickEvent e) {
				return true;
			}
			
		}));
		i.build().open(p);
	}
	static void manage(Player p, AlertManager man) {
		man.manage(p);
	}
	/** Shortens the text to 40 characters, "?" for null. */
	public String abbreviate(Object text) {
		if(text==null)return "?";
		return text.toString().length()>40?text.toString().substring(0, 40)+"...":text.toString();
	}
	/**
	 * Shows one slot per listened name, then an Add slot, paged by InterfacePaginator. A name that
	 * no loaded plugin answers to is skipped but stays in the list, so it can't be removed from
	 * here.
	 */
	public void manage(final Player p) {
		ArrayList<ItemSlot> slots = new ArrayList<>();
		for(final String s : new ArrayList<>(plugin)){
			final Plugin pl = Bukkit.getPluginManager().getPlugin(s);
			if(pl!=null)slots.add(new ItemSlot(Material.COMMAND).name("&a"+s).lore("&7Author: &b"+pl.getDescription().getAuthors(),"&7Version: &b"+pl.getDescription().getVersion(),"&7Description: &b"+abbreviate(pl.getDescription().getDescription()),"&7","&eRight Click to remove this from the list").setExecutor(new ItemEvent() {
				
				@Override
				public boolean run(InventoryClickEvent e) {
					// Only a right click removes; reopening redraws the shortened list.
					if(e.isRightClick()){
						plugin.remove(s);
						manage(p);
					}
					return true;
				}
			}));
		}
		slots.add(new ItemSlot(Material.NETHER_STAR).name("&aAdd").setExecutor(new ItemEvent() {
			
			@Override
			public boolean run(InventoryClickEvent e) {
				add(p);
				return true;
			}
		}));
		InterfacePaginator.create("&1Listened Plugins", slots)
		.open(p);
	}

	/**
	 * The Add All slot always comes first, followed by one slot per loaded plugin not yet listened
	 * to; each choice adds names and goes back to manage.
	 */
	public void add(final Player p) {
		ArrayList<ItemSlot> slots = new ArrayList<>();
		slots.add(new ItemSlot(Material.COMMAND_MINECART).name("&aAdd All").lore("&7Listen to all plugins :D").setExecutor(new ItemEvent() {
			
			@Override
			public boolean run(InventoryClickEvent e) {
				for(Plugin pl : Bukkit.getPluginManager().getPlugins()){
					// The contains check keeps each name in plugin only once.
					if(!plugin.contains(pl.getName()))plugin.add(pl.getName());
				}
				manage(p);
				return true;
			}
		}));
		for(final Plugin pl : Bukkit.getPluginManager().getPlugins())if(!plugin.contains(pl.getName()) && pl!=null)slots.add(new ItemSlot(Material.COMMAND).name("&a"+pl.getName()).lore("&7Author: &b"+pl.getDescription().getAuthors(),"&7Version: &b"+pl.getDescription().getVersion(),"&7Description: &b"+abbreviate(pl.getDescription().getDescription()),"&7","&eLeft Click to add this plugin to the Listened Plugins list").setExecutor(new ItemEvent() {
			
			@Override
			public boolean run(InventoryClickEvent e) {
				plugin.add(pl.getName());
				manage(p);
				return true;
			}
		}));
		// only the "Add All" slot left: nothing to add
		if(slots.size()<=1){
			p.sendMessage(color("&8[&cBugCatcher&8]&7 All plugins already listened :l"));
			p.closeInventory();
		}else InterfacePaginator.create("&1Add Plugin To Listen", slots)
		.open(p);
	}
	
	/**
	 * Used by deserialize, which fills in manager afterwards; an entry left without a name is
	 * dropped by the next get.
	 */
	public AlertManager() {
		managers.add(this);
	}
	public AlertManager(Player p) {
		this.manager=p.getName();
		managers.add(this);
	}
	/**
	 * Equality rests only on the other entry's non-null player name, and managers.remove relies on
	 * it.
	 */
	public boolean equals(Object o){
		if(o instanceof AlertManager){
			if(((AlertManager) o).manager!=null && ((AlertManager) o).manager.equals(manager))return true;
			else return false;
		}else return super.equals(o);
	}
	/**
	 * Exact name of the owning player; get and broadcast match on it.
	 */
	String manager;
	/**
	 * Names of plugins whose bugs alert this player.
	 */
	List<String> plugin = new ArrayList<>();
	/**
	 * When set, bugs with no related plugin also alert this player (see contains).
	 */
	boolean external;
	/**
	 * An entry with external off and no plugins matches the defaults, so it is left out, as is any
	 * entry without a name.
	 */
	static void save(FileConfiguration config) {
		ArrayList<AlertManager> man = new ArrayList<>();
		for(AlertManager m : new ArrayList<>(managers)){
			if(!m.external && m.plugin.isEmpty())continue;
			if(m.manager!=null)man.add(m);
		}
		
		config.set("alertmanagers", man);
	}
	static void load(FileConfiguration config){
		managers.clear();
		if(config.isSet("alertmanagers"))managers.addAll((List<AlertManager>)config.get("alertmanagers"));
	}
	/**
	 * Entries without a name are removed during the search. If no entry matches, the new one's
	 * constructor adds it to managers.
	 */
	static AlertManager get(Player p) {
		for(AlertManager m : new ArrayList<>(managers)){
			if(m.manager==null)managers.remove(m);
			else if(p.getName().equals(m.manager))return m;
		}
		return new AlertManager(p);
	}
	static ArrayList<AlertManager> managers = new ArrayList<>();
	/**
	 * Only managers whose player is online are alerted. When data.relatedPlugins is empty, the hide
	 * button runs "/bugs hideexternal"; otherwise it passes the names from data.relatedPlugins.
	 */
	static void broadcast(BugData data) {
		for(AlertManager m : new ArrayList<>(managers)){
			Player p = Bukkit.getPlayerExact(m.manager);
			// Offline owners get a null Player and are skipped.
			if(p!=null && contains(m.external,m.plugin,data.getRelatedPlugins())){
				// The alert is a single line: a prefix with the colored plugin names, a [SHOW LOG]
				// link that runs /bugs showlog with the bug id and 1, and a [HIDE] link.
				TextComponent compo = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&8[&cBug&8] &7Bug Detected: "+describePlugins(data.getRelatedPlugins())+" &7"));
				TextComponent show = new TextComponent("[SHOW LOG] ");
				TextComponent hide = new TextComponent("[HIDE]");
				show.setColor(net.md_5.bungee.api.ChatColor.DARK_RED);
				hide.setColor(net.md_5.bungee.api.ChatColor.DARK_PURPLE);
				show.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bugs showlog "+data.id+" 1"));
				show.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(color("&eClick here to show the Bug log"))}));
				if(data.relatedPlugins.isEmpty())hide.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bugs hideexternal"));
				else hide.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bugs hide "+names(data.relatedPlugins)));
				hide.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(color("&eClick here to ignore and hide this Bug Log"))}));
				compo.addExtra(show);
				compo.addExtra(hide);
				p.spigot().sendMessage(compo);
			}
		}
	}
	/** Plugin names joined by spaces. */
	public static String names(List<? extends Plugin> plugins) {
		String names = new String();
		boolean first = true;
		for(Plugin o : plugins){
			if(first){
				first = false;
				names+=o.getName();
			}else names+=" "+o.getName();
		}
		return names;
	}
	public static String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
	/** Plugin names joined by commas, green when enabled, red otherwise. */
	public static String describePlugins(List<? extends Plugin> pl){
		String appender = new String();
		boolean first = true;
		for(Plugin p : pl){
			if(first){
				first = false;
				appender+=p.isEnabled()?((color("&2")+p.getName())):(color("&4")+p.getName());
			}else appender+=color("&7,")+(p.isEnabled()?((color("&2")+p.getName())):(color("&4")+p.getName()));
		}
		return appender;
	}
	/**
	 * Example: names [X] with related [Y, X] gives true. With external off and no related plugins
	 * the loop never runs and the result is false.
	 */
	static boolean contains(boolean external, List<String> names, List<? extends Plugin> related) {
		if(external && related.isEmpty())return true;
		for(Plugin p : related){
			if(names.contains(p.getName()))return true;
		}
		return false;
	}
	/**
	 * Reads the three keys that serialize writes; the constructor has already added the result to
	 * managers.
	 */
	public static AlertManager deserialize(Map<String, Object> map) {
		AlertManager man = new AlertManager();
		man.external = (Boolean) map.get("external");
		man.plugin.addAll((List<String>)map.get("plugin"));
		man.manager = (String) map.get("manager");
		return man;
	}
	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();
		map.put("manager", manager);
		map.put("plugin", plugin);
		map.put("external", external);
		return map;
	}
}
