/*
 * Runs the /gui subcommands, choosing the branch from the first argument without regard to case.
 * Each branch changes the shared GUI list held by the GUIManager singleton or has it read or write
 * YAML files in the plugin's "guis" folder. Senders without "guimaker.use" are stopped before any
 * branch runs. Every path ends by returning true, and any exception thrown along the way is caught
 * and reported to the sender.
 */
package org.dallarex.bukkit.guimaker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.dallarex.api.userinterface.ItemEvent;
import org.dallarex.api.userinterface.ItemSlot;
import org.dallarex.api.userinterface.PlayerInput;
import org.dallarex.api.userinterface.StringFactory;
import org.dallarex.api.userinterface.templates.GUIPaginator;

public class GUICommand implements CommandExecutor {

	/**
	 * Canonical paths resolve "..", so a name like "../config" maps to the data folder itself and
	 * fails the prefix test. The added separator keeps a sibling such as "guis2/a.yml" from
	 * matching base "guis".
	 */
	private static boolean isInside(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(basePath);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Built once per call and captured by the anonymous click and chat handlers below.
		String pfx = StringFactory.color("&8[&aGUIMaker&8] &7");
		
		try {
			// Without the permission the sender gets only a credit line.
			if(!sender.hasPermission("guimaker.use")) {
				sender.sendMessage(pfx+"GUIMaker by ExampleDev");
				return true;
			}
			if(args.length > 0) {
				if(args[0].equalsIgnoreCase("create")) {
					if(args.length > 1) {
						String name = args[1];
						// Arguments are split on spaces, so a title given here is a single word
						// and defaults to the name.
						String title = name;
						if(args.length > 2) {
							title = args[2];
						}
						// The lookup ignores case, so an existing "Shop" blocks creating "shop".
						if(GUIManager.instance().get(name) != null) {
							sender.sendMessage(pfx+"That GUI name is already exists!");
							return true;
						}
						// The new GUI exists only in memory until saveall, save or plugin disable
						// writes it.
						GUIManager.instance().guis.add(new GUI(name, title));
						sender.sendMessage(pfx+"GUI created! Do /gui edit "+name+" to edit that gui!");
						return true;
					}
					sender.sendMessage(pfx+"Create a gui. Do /gui create <name> [title]");
					return true;
				}
				if(args[0].equalsIgnoreCase("remove")) {
					if(args.length > 1) {
						GUI gui = GUIManager.instance().get(args[1]);
						if(gui == null) {
							sender.sendMessage(pfx+"GUI not found!");
							return true;
						}
						// The GUI's file stays on disk until saveall clears and rewrites the
						// folder.
						GUIManager.instance().guis.remove(gui);
						sender.sendMessage(pfx+"GUI Removed!");
						return true;
					}
					sender.sendMessage(pfx+"Remove a GUI. Do /gui remove <name>");
					return true;
				}
				if(args[0].equalsIgnoreCase("edit")) {
					String name;
					GUI gui;
					if(args.length > 1) {
						name = args[1];
						
						gui = GUIManager.instance().get(name);
						if(gui == null) {
							sender.sendMessage(pfx+"GUI not found! Do /gui list for a list of guis");
							return true;
						}
						
						gui.edit((Player) sender, null);
						return true;
					}
					sender.sendMessage(pfx+"Edit a gui. Do /gui edit <name>");
					return true;
				}
				if(args[0].equalsIgnoreCase("list")) {
					// One ender-chest slot per GUI, then a trailing create button, handed to the
					// paginator at page 0.
					ArrayList<ItemSlot> slots = new ArrayList<ItemSlot>();
					for(GUI g : GUIManager.instance().guis) {
						slots.add(new ItemSlot(Material.ENDER_CHEST).name("&a"+g.name).lore("&7Left Click here to open this GUI","&7Right Click here to edit this GUI","&7Title: &b"+g.title).setExecutor(new ItemEvent() {
							
							@Override
							public boolean run(InventoryClickEvent e) {
								// Right click edits and left click opens; other click kinds do
								// nothing but still return true.
								if(e.isRightClick()) {
									g.edit(((Player) e.getWhoClicked()), null);
								} else if(e.isLeftClick()) {
									g.open((Player) e.getWhoClicked());
								}
								return true;
							}
						}));
					}
					slots.add(new ItemSlot(Material.NETHER_STAR).name("&aCreate New GUI").lore("&7Click here to create a new GUI").setExecutor(new ItemEvent() {
						
						@Override
						public boolean run(InventoryClickEvent e) {
							// Closes the inventory so the player can answer in chat, where
							// PlayerInput takes the next line.
							e.getWhoClicked().closeInventory();
							PlayerInput chat = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
								
								@Override
								public void input(Player p, String chat) {
									// "cancel" in any case aborts. Otherwise the whole line
									// becomes both name and title, so unlike the create subcommand
									// it may contain spaces.
									if(chat.equalsIgnoreCase("cancel")) {
										p.sendMessage(pfx+"Cancelled");
										return;
									}
									String name = chat;
									String title = name;
									if(GUIManager.instance().get(name) != null) {
										sender.sendMessage(pfx+"That GUI name is already exists! Cancelled.");
										return;
									}
									GUIManager.instance().guis.add(new GUI(name, title));
									sender.sendMessage(pfx+"GUI created! Do /gui edit "+name+" to edit that gui!");
								}
							}, new String[] {
									"&5&m-------------------------------------------",
									"&d&lCREATE NEW GUI",
									"Insert new gui name to continue",
									"type \"cancel\" to cancel this action",
									"&5&m-------------------------------------------"
							});
							
							chat.ask((Player) e.getWhoClicked());
							return true;
						}
					}));
					
					GUIPaginator.create("&1GUI - List", slots).open(0, (Player) sender);
					return true;
				}
				
				if(args[0].equalsIgnoreCase("saveall")) {
					// Rewrites the whole folder from the in-memory list.
					GUIManager.instance().save(new File(GUIMaker.gm.getDataFolder(),"guis"));
					sender.sendMessage(pfx+"Saved!");
					return true;
				}
				if(args[0].equalsIgnoreCase("loadall")) {
					// Replaces the in-memory list with the folder's files, but only if the folder
					// exists.
					GUIManager.instance().load(new File(GUIMaker.gm.getDataFolder(),"guis"));
					sender.sendMessage(pfx+"Loaded!");
					return true;
				}
				if(args[0].equalsIgnoreCase("migrate")) {
					// Copies GUIs kept under "guis" in config.yml into the list, then writes the
					// folder.
					GUIManager.instance().migrate(GUIMaker.gm.getConfig(), new File(GUIMaker.gm.getDataFolder(),"guis"));
					sender.sendMessage(pfx+"Migration done!");
					return true;
				}
				if(args[0].equalsIgnoreCase("save")) {
					if(args.length > 1) {
						GUI g = GUIManager.instance().get(args[1]);
						if(g == null) {
							sender.sendMessage(pfx+"GUI not found!");
							return true;
						}
						// Same folder that saveall and loadall use.
						File base = new File(GUIMaker.gm.getDataFolder()+"/guis");
						File out = new File(base,args[1]+".yml");
						if(!isInside(base, out)) {
							sender.sendMessage(pfx+"Invalid GUI name!");
							return true;
						}
						// Writes only this one file; other files in the folder are left alone.
						GUIManager.instance().saveGUI(g, out);
						sender.sendMessage(pfx+"Saved as "+args[1]+".yml!");
						return true;
					}
					sender.sendMessage(pfx+"Save spesific GUI. Do /gui save <name>");
					return true;
				}
				if(args[0].equalsIgnoreCase("load")) {
					if(args.length > 1) {
						File base = new File(GUIMaker.gm.getDataFolder()+"/guis");
						// The file name comes from the argument, not from the name stored inside
						// the file.
						File f = new File(base,args[1]+".yml");
						if(!isInside(base, f)) {
							sender.sendMessage(pfx+"Invalid GUI name!");
							return true;
						}
						if(!f.exists()) {
							sender.sendMessage(pfx+"GUI file not found! ("+f+")");
							return true;
						}
						GUIManager.instance().loadGUI(f);
						sender.sendMessage(pfx+"GUI loaded! "+f.getName());
						return true;
					}
					sender.sendMessage(pfx+"Load spesific GUI. Do /gui load <name>");
					return true;
				}
				if(args[0].equalsIgnoreCase("help")) {
					String[] lines = new String[] {
						"&f/gui help &7- &fShow this page",
						"&f/gui create &7- &fCreate a gui",
						"&f/gui edit &7- &fEdit a gui",
						"&f/gui remove &7- &fRemove a GUI",
						"&f/gui list &7- &fShows a list of guis",
						"&f/gui saveall &7- &fSave GUIs",
						"&f/gui loadall &7- &fLoad all GUIs",
						"&f/gui save &7- &fSave spesific GUI",
						"&f/gui load &7- &fLoad spesific GUI",
						"&f/gui migrate &7- &fMigrate from Old GUI config"
					};
					for(String line : lines)
						sender.sendMessage(StringFactory.color(line));
					return true;
				}
			}
			// Reached with no arguments or an unknown subcommand.
			sender.sendMessage(pfx+"GUIMaker by SampleAuthor. Do /gui help for help");
		} catch(Throwable t) {
			// The sender sees the exception's text, and the stack trace goes to the console.
			t.printStackTrace();
			sender.sendMessage(pfx+"An error occured while executing this command! "+t);
		}
		// Because every path returns true, Bukkit never prints the usage line for /gui.
		return true;
	}

}
