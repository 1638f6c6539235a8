/*
 * Holds the in-memory list of GUIs as a lazily created singleton and moves them between memory and
 * one YAML file per GUI, stored under the key "gui". The listener part catches typed commands that
 * match a GUI alias, checks the per-GUI permission and opens the GUI instead of running the
 * command. The two deprecated methods and migrate deal with the older layout, where all GUIs sat
 * in one config under "guis".
 */
package org.dallarex.bukkit.guimaker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class GUIManager implements Listener {
	private static GUIManager man;
	/**
	 * Created on first call; GUIMaker and GUICommand both reach the list through it.
	 */
	public static GUIManager instance() {
		if(man == null)
			man = new GUIManager();
		return man;
	}
	/**
	 * Package-private, so GUICommand adds and removes entries directly.
	 */
	ArrayList<GUI> guis;
	/**
	 * Same prefix check as in GUICommand: canonical paths plus a trailing separator.
	 */
	private static boolean isInside(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}
	public GUIManager() {
		guis = new ArrayList<GUI>();
	}
	/**
	 * First match wins, compared without case.
	 */
	public GUI get(String name) {
		for(GUI g : guis) {
			if(g.name.equalsIgnoreCase(name))
				return g;
		}
		return null;
	}
	/**
	 * Unlike the two-argument overload, this one checks no permission.
	 */
	public GUI command(String cmd) {
		for(GUI g : guis) {
			for(String alias : g.aliases) {
				if(alias.equalsIgnoreCase(cmd))
					return g;
			}
		}
		return null;
	}
	@SuppressWarnings("deprecation")
	@Deprecated
	public void load(FileConfiguration config) {
		if(config.isSet("guis"))
			guis.addAll(Util.castThemOut(config.get("guis"), GUI.class));
	}
	@SuppressWarnings("deprecation")
	@Deprecated
	public void save(FileConfiguration config) {
		config.set("guis", guis);
	}
	/**
	 * Adds to whatever is already loaded without clearing, then rewrites the folder.
	 */
	public void migrate(FileConfiguration config,File dir) {
		if(config.isSet("guis")) {
			guis.addAll(Util.castThemOut(config.get("guis"), GUI.class));
			save(dir);
		}
	}
	/**
	 * The list is cleared only when the folder exists, so a missing folder leaves it untouched. A
	 * file that fails is logged and skipped, and the rest still load.
	 */
	public void load(File dir) {
		if(dir.exists()) {
			File[] list = dir.listFiles();
			guis.clear();
			if(list != null) {
				for(File f : list) {
					try {
						YamlConfiguration config = YamlConfiguration.loadConfiguration(f);
						GUI g = (GUI) config.get("gui");
						guis.add(g);
					} catch(Exception e) {
						System.out.println("[GUIMaker] Failed to load GUI "+f);
						e.printStackTrace();
					}
				}
			}
		}
	}
	public void loadGUI(File name) {
		try {
			YamlConfiguration config = YamlConfiguration.loadConfiguration(name);
			GUI g = (GUI) config.get("gui");
			guis.add(g);
		} catch(Exception e) {
			System.out.println("[GUIMaker] Failed to load GUI "+name);
			e.printStackTrace();
		}
	}
	public void saveGUI(GUI g,File name) {
		YamlConfiguration config = new YamlConfiguration();
		config.set("gui", g);
		try {
			config.save(name);
		} catch(Exception e) {
			System.out.println("[GUIMaker] Failed to save GUI "+g.name+"!");
			e.printStackTrace();
		}
	}
	/**
	 * Deletes every existing file first, so GUIs removed from the list leave no file behind.
	 */
	public void save(File dir) {
		if(!dir.exists())
			dir.mkdirs();
		File[] list = dir.listFiles();
		if(list != null) {
			for(File f : list) {
				f.delete();
			}
		}
		// Iterates over a copy, so changes to the list during the loop don't disturb it.
		for(GUI g : new ArrayList<GUI>(guis)) {
			YamlConfiguration config = new YamlConfiguration();
			config.set("gui", g);
			try {
				File out = new File(dir,g.name+".yml");
				// A name such as "../x" would resolve outside the folder; that GUI is logged and
				// skipped.
				if(!isInside(dir, out))
					throw new IOException("Invalid GUI name: "+g.name);
				config.save(out);
			} catch(Exception e) {
				System.out.println("[GUIMaker] Failed to save GUI "+g.name+"!");
				e.printStackTrace();
			}
		}
	}
	public void clear() {
		guis.clear();
	}
	/**
	 * LOWEST runs before other handlers, so the cancel lands early.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onCommand(PlayerCommandPreprocessEvent e) {
		// "/menu a b" splits to "/menu", and substring(1) gives "menu". The empty check keeps
		// substring from failing on "".
		String cmd = e.getMessage().split(" ",2)[0];
		if(!cmd.isEmpty())
			cmd = cmd.substring(1);
		GUI gui = command(cmd , e.getPlayer());
		if(gui != null) {
			e.setCancelled(true);
			gui.open(e.getPlayer());
		}
	}
	/**
	 * Needs both an alias match and "guimaker.open.<name>". The first GUI in list order that
	 * passes is returned.
	 */
	public GUI command(String cmd, Player p) {
		for(GUI g : guis) {
			for(String alias : g.aliases) {
				if(alias.equalsIgnoreCase(cmd) && (p.hasPermission("guimaker.open."+g.name)))
					return g;
			}
		}
		return null;
	}
}
