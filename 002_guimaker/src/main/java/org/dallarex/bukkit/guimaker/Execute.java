/*
 * Holds one configurable slot action, a kind plus a list of strings, saved and restored through
 * Bukkit configuration serialization by serialize and deserialize. run carries it out for a
 * player: it fills in placeholders, then sends messages, runs commands as the player or the
 * console, or opens GUIs by name. edit and values build inventory screens that change the kind and
 * the list. Each screen takes a back callback that reopens the screen that called it, and chat
 * input changes the list in place before calling back.
 */
package org.dallarex.bukkit.guimaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.dallarex.api.userinterface.InterfaceBuilder;
import org.dallarex.api.userinterface.ItemEvent;
import org.dallarex.api.userinterface.ItemSlot;
import org.dallarex.api.userinterface.PlayerInput;
import org.dallarex.api.userinterface.PlayerInput.PlayerInputChat;
import org.dallarex.api.userinterface.StringFactory;
import org.dallarex.api.userinterface.templates.InterfacePaginator;
import org.dallarex.bukkit.guimaker.GUISlot.SlotAction;

@SerializableAs("Execute")
public class Execute implements ConfigurationSerializable {

	/**
	 * Defaults to NOTHING, so run does nothing on a new instance until a kind is chosen.
	 */
	GUISlot.SlotAction action = GUISlot.SlotAction.NOTHING;
	ArrayList<String> values = new ArrayList<String>();


	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<>();

		// Stored by enum name so deserialize can rebuild it with valueOf; a name that is not a
		// SlotAction constant makes valueOf throw IllegalArgumentException.
		map.put("action", action.name());
		map.put("values", values);

		return map;
	}

	/**
	 * Replaces %name first, then Vault placeholders, then PlaceholderAPI ones when that is
	 * enabled, and last %health and %hunger. Health is a double, so 20 health gives "20.0", while
	 * hunger gives "20". Null text is returned as is.
	 */
	String placeholder(Player p, String text) {
		if(text == null) { return text; }
		text = text.replace("%name", p.getName());

		text = VaultHandler.placeholder(text, p);

		if(PlaceholderAPISupport.isEnabled()) {
			text = PlaceholderAPISupport.replace(p, text);
		}
		
		text = text.replace("%health", String.valueOf(p.getHealth()));
		text = text.replace("%hunger", String.valueOf(p.getFoodLevel()));
		
		return text;
	}

	public void run(Player p) {

		switch (action) {
		case TEXT:
			for (String val : values) {
				val = placeholder(p, val);
				p.sendMessage(StringFactory.color(val));
			}
			break;
		case COMMAND:
			for (String val : values) {
				val = placeholder(p, val);
				// Runs with the player's own permissions, while CONSOLE below runs as the console
				// sender.
				p.performCommand(val);
			}
			break;
		case CONSOLE:
			for (String val : values) {
				val = placeholder(p, val);
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), val);
			}
			break;
		case GUI:
			// GUI values are not passed through placeholder; each is a GUI name, and names with no
			// registered GUI are skipped without notice.
			for (String val : values) {
				GUI gui = GUIManager.instance().get(val);
				if(gui != null) { gui.open(p); }
			}
			break;
		case NOTHING:
			return;

		}
	}
	
	
	
	public static Execute deserialize(Map<String, Object> obj) {
		Execute ex = new Execute();
		
		ex.action = SlotAction.valueOf(obj.get("action").toString());
		ex.values.addAll(Util.castThemOut(obj.get("values"), String.class));
		return ex;
	}

	public void edit(Player p, Runnable back) {
		// A hopper screen where slot 0 picks the kind, slot 2 opens the value list, and slot 4
		// holds Back only when back is given.
		InterfaceBuilder builder = new InterfaceBuilder().title("&1Executor Editor").type(InventoryType.HOPPER);
		
		builder.add(new ItemSlot(Material.ANVIL)
				.name("&aType")
				.lore("&7Currently: &b" + action)
				.setSlot(0)
				.setExecutor(new ItemEvent() {
					@Override
					public boolean run(InventoryClickEvent e) {
						ArrayList<ItemSlot> slots = new ArrayList<>();
						for(SlotAction slotAction : SlotAction.values()) {
							slots.add(new ItemSlot(Material.IRON_INGOT).name("&a" + slotAction).setExecutor(new ItemEvent() {
								@Override
								public boolean run(InventoryClickEvent e) {
									// Each button keeps its own loop constant, and edit then
									// reopens with the same back, so the chain of back screens is
									// kept.
									action = slotAction;
									edit(p, back);
									return true;
								}
								
							}));
						}
						
						InterfacePaginator.create("&1SlotActions", slots).open(p);
						
						return true;
					}
			
		}));
		
		builder.add(new ItemSlot(Material.BOOKSHELF)
				.name("&aValues")
				.lore(values.toArray(new String[values.size()]))
				.setExecutor(new ItemEvent() {
					@Override
					public boolean run(InventoryClickEvent e) {
						values(p, () -> edit(p, back));
						return true;
					}
			
		}).setSlot(2));
		
		if(back != null) {
			builder.add(new ItemSlot(Material.ARROW).setSlot(4).name("&cBack").setExecutor(new ItemEvent() {
				@Override
				public boolean run(InventoryClickEvent e) {
					back.run();
					return true;
				}	
			}));
		}
		
		builder.build().open(p);
		
	}

	public void values(Player p, Runnable back) {
		ArrayList<ItemSlot> slots = new ArrayList<>();

		// Loops over a copy of the list taken when the screen is built, and each button keeps the
		// string it was made for.
		for(String val :  new ArrayList<String>(values)) {
			slots.add(
					new ItemSlot(Material.BOOK).name("&a" + val).lore("&7Left Click to Modify", "&7Right Click to Remove").setExecutor(new ItemEvent() {
						@Override
						public boolean run(InventoryClickEvent e) {
							e.getWhoClicked().closeInventory();
							if(e.isRightClick()) {
								// remove deletes only the first equal entry; with ["a","a"] one
								// "a" stays.
								values.remove(val);
								back.run();
							}
							else if(e.isLeftClick()) {
								PlayerInput chat = new PlayerInput(PlayerInput.CHAT, new PlayerInputChat() {

									@Override
									public void input(Player p, String chat) {

										// Any casing of "cancel" leaves the list unchanged, so
										// "cancel" itself can never be stored as a value.
										if(chat.equalsIgnoreCase("cancel")) {
											p.sendMessage(StringFactory.color("&cCancelled"));
										}
										else {

											// Replaces every entry equal to val, so ["a","a"]
											// edited to "b" becomes ["b","b"].
											values.replaceAll(new UnaryOperator<String>() {
												

												@Override
												public String apply(String current) {
													if(current.equals(val)) {
														return chat;
													}
													return current;
												}
											});

										}
										
										back.run();
										
									}
									
								}, "&5&m-----------------------------------------", "&d&lCHANGE ACTION", "Change an action by typing a new", "action in your chat box", "Type \"cancel\" to cancel this action", "&5&m-----------------------------------------");
								
								// Only sends the prompt; input is called later, when the player
								// answers in chat.
								chat.ask((Player) e.getWhoClicked());

								
							}
							
							return true;
						}
					}));
		}

		slots.add(new ItemSlot(Material.NETHER_STAR).name("&aCreate").lore("&7Click here to create new action").setExecutor(new ItemEvent() {
			@Override
			public boolean run(InventoryClickEvent e) {
				e.getWhoClicked().closeInventory();

				PlayerInput chat = new PlayerInput(PlayerInput.CHAT, new PlayerInputChat() {

					@Override
					public void input(Player p, String chat) {
						e.getWhoClicked().closeInventory();

						if(chat.equalsIgnoreCase("cancel")) {
							p.sendMessage(StringFactory.color("&cCancelled"));
						}
						else {

							// Duplicates are accepted, so the same value can be added twice.
							values.add(chat);

						}
						
						
						back.run();

					}

				}, "&5&m-----------------------------------------", "&d&lAdd ACTION", "Create an action by typing a new", "action in your chat box", "Type \"cancel\" to cancel this action", "&5&m-----------------------------------------");
				
				chat.ask((Player) e.getWhoClicked());

				return true;
			}	
		}));

		if(back != null) {
			slots.add(new ItemSlot(Material.ARROW).name("&cBack").setExecutor(new ItemEvent() {
				@Override
				public boolean run(InventoryClickEvent e) {
					back.run();
					return true;
				}	
			}));
		}

		InterfacePaginator paginator = InterfacePaginator.create("&1GUI - Actions", slots);
		paginator.open(p);

	}
}
