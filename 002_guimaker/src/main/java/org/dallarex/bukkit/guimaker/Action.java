/*
 * Models one configurable click action for a GUI slot. run() filters a click by click type,
 * cooldown, permission, required items and balance, then either opens a yes/no dialog or calls
 * confirm(), which charges the player and runs the executors. serialize() and deserialize()
 * convert the fields to and from a map with the same keys, so Bukkit can store actions under the
 * alias "Action". edit(), executors() and requiredItems() build nested menus that change the
 * fields in place and reopen after each change. Cooldowns are tracked per instance, and a static
 * list holds every action that has at least one player waiting.
 */
package org.dallarex.bukkit.guimaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.dallarex.api.userinterface.Interface;
import org.dallarex.api.userinterface.InterfaceBuilder;
import org.dallarex.api.userinterface.ItemEvent;
import org.dallarex.api.userinterface.ItemSlot;
import org.dallarex.api.userinterface.PlayerInput;
import org.dallarex.api.userinterface.templates.GUIPaginator;
import org.dallarex.api.userinterface.templates.InterfacePaginator;

@SerializableAs("Action")
public class Action implements ConfigurationSerializable {
	/*
	 * COOLDOWN
	 */
	static ArrayList<Action> hasCooldown = new ArrayList<>();

	/**
	 * Players blocked by this action's cooldown. A player appears at most once, because
	 * addCooldown returns early when the player is already present.
	 */
	ArrayList<Player> cooldowned = new ArrayList<>();

	/**
	 * Cooldown in seconds, scheduled as 20 ticks per second. A value of 0 or less disables all
	 * three cooldown methods.
	 */
	int cooldown = 0;

	/**
	 * Adds the player, registers this action in the static list and schedules removeCooldown after
	 * 20*cooldown ticks, so a cooldown of 3 gives 60 ticks. A player already waiting gets no
	 * second task, so each player has at most one pending removal.
	 */
	public void addCooldown(Player p){
		if(cooldowned.contains(p)) return;
		if(cooldown <= 0) return;
	
		cooldowned.add(p);
		if(!hasCooldown.contains(this))
			hasCooldown.add(this);
		// Scheduling needs the GUIMaker plugin instance, and the task runs on the server thread
		// after the delay.
		new BukkitRunnable(){
			@Override
			public void run() {
				removeCooldown(p);
				
			}
		}.runTaskLater(GUIMaker.getPlugin(GUIMaker.class), 20L*cooldown);
	}

	/**
	 * Reports false whenever cooldown is 0 or less, even if the player is still in the list.
	 */
	public boolean isCooldowned(Player p){
		if(cooldown <= 0) return false;
		return cooldowned.contains(p);
	}

	/**
	 * Also drops this action from the static list once its last waiting player is removed, so that
	 * list only holds actions with someone still waiting.
	 */
	public void removeCooldown(Player p){
		if(cooldown <= 0) return;

		if(!cooldowned.contains(p)) return;

		cooldowned.remove(p);
		if(cooldowned.isEmpty() && hasCooldown.contains(this)){
			hasCooldown.remove(this);
		}
	}

	/**
	 * Reads the keys written by serialize(). permission becomes null unless it is a String.
	 * executors and cooldown are optional, so a map without them gives an empty list and 0. A
	 * missing clickType or confirmationMessage throws from toString(), and a missing close,
	 * confirmIt or price throws while unboxing.
	 */
	public static Action deserialize(Map<String, Object> data){
		Action action = new Action();
		// valueOf needs the exact constant name, which matches what click.name() writes.
		action.click = ClickType.valueOf(data.get("clickType").toString());
		action.permission = data.get("permission") instanceof String ? (String) data.get("permission") : null;
		action.close = (boolean) data.get("close");
		action.confirmationMessage = 
				data.get("confirmationMessage").toString();
		action.confirmIt = (boolean) data.get("confirmIt");
		action.requiredItem.addAll(Util.castThemOut(data.get("requiredItem"), ItemStack.class));
		action.price = (int) data.get("price");
		if(data.containsKey("executors")){
			action.executors.addAll(Util.castThemOut(data.get("executors"), Execute.class));
		}
		if(data.containsKey("cooldown")){
			// Parsed from its string form, so both a number and a numeric string are accepted.
			action.cooldown = Integer.parseInt(data.get("cooldown").toString());
		}
		return action;
	}

	@Override
	public Map<String, Object> serialize() {
		// permission may be stored as null, and the two lists are put in as they are, not copied.
		Map<String, Object> map = new HashMap<>();
		map.put("cooldown", cooldown);
		map.put("clickType", click.name());
		map.put("permission", permission);
		map.put("close", close);
		map.put("confirmationMessage", confirmationMessage);
		map.put("confirmIt", confirmIt);
		map.put("requiredItem", requiredItem);
		map.put("price", price);
		map.put("executors", executors);
		return map;
	}

	/**
	 * Builds an 18-slot menu: slots 0 to 8 each change one field, and slot 13 holds a back arrow
	 * when back is given. Each handler sets its field and then calls edit(p, back) again, so the
	 * lore shows the new value and back is kept through every reopen.
	 */
	public void edit(final Player p, Runnable back) {
		InterfaceBuilder builder = new InterfaceBuilder();
		builder.title("&1GUI - Edit Action");
		builder.size(18);
		builder.add(new ItemSlot(Material.WOOD_BUTTON).name("&aChange Click Type")
				.lore("&7Currently: &b" + click)
				.setSlot(0)
				.setExecutor(new ItemEvent() {
					@Override
					public boolean run(InventoryClickEvent e) {

						// One button per ClickType constant. Choosing one sets click and reopens
						// the editor.
						ArrayList<ItemSlot> slots = new ArrayList<>();

						for (final ClickType type : ClickType.values()) {
							ItemSlot slot = new ItemSlot(Material.STONE_BUTTON)
									.name("&a" + type)
									.setExecutor(new ItemEvent() {
										@Override
										public boolean run(InventoryClickEvent e) {
											click = type;
											edit(p, back);
											return true;
										}
									});
							slots.add(slot);
						}

						InterfacePaginator.create("&1GUI - Click Types", slots).open((Player) e.getWhoClicked());
						return true;
					}
				}));

		builder.add(new ItemSlot(Material.PAPER).name("&aChange Permission")
				.lore("&7Currently: &b" + permission)
				.setSlot(1)
				.setExecutor(new ItemEvent() {
					@Override
					public boolean run(InventoryClickEvent e) {
						// The menu is closed so the player can answer in chat. Typing "cancel" in
						// any case keeps the old value, and any other text is stored verbatim as
						// the permission.
						e.getWhoClicked().closeInventory();
						PlayerInput input = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
							@Override
							public void input(Player p, String chat) {
								if (chat.equalsIgnoreCase("cancel")) {
									p.sendMessage(Util.color("&cCancelled"));
									edit(p, back);
									return;
								}
								permission = chat;
								edit(p, back);
							}
						}, "&5&m-------------------------------------------------",
								"&d&lPERMISSION",
								"&fWrite on your chat the new permission",
								"for this slot",
								"&5&m-------------------------------------------------");

						input.ask((Player) e.getWhoClicked());
						return true;
					}
				}));

		builder.add(new ItemSlot(Material.PAPER).name("&aChange Confirmation Message")
				.lore("&7Currently: &b" + confirmationMessage)
				.setSlot(2)
				.setExecutor(new ItemEvent() {
					@Override
					public boolean run(InventoryClickEvent e) {
						// Same chat flow as the permission prompt, storing the text as the
						// confirmation dialog's title.
						PlayerInput input = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
							@Override
							public void input(Player p, String chat) {
								if (chat.equalsIgnoreCase("cancel")) {
									p.sendMessage(Util.color("&cCancelled"));
									edit(p, back);
									return;
								}
								confirmationMessage = chat;
								edit(p, back);
							}
						},
								"&5&m-------------------------------------------------",
								"&d&lCONFIRMATION MESSAGE",
								"&fWrite on your chat the new confirm message",
								"for this slot",
								"&5&m-------------------------------------------------");

						input.ask((Player) e.getWhoClicked());
						return true;
					}
				}));

		// The dye's data value is 10 when confirmIt is true and 8 when it is false, so the icon
		// shows the current state. The close slot below uses the same pair.
		ItemSlot confirmSlot = new ItemSlot(Material.INK_SACK, 1, confirmIt ? (short) 10 : (short) 8)
				.name("&aAsk Player Confirmation")
				.lore("&7Currently: &b" + confirmIt)
				.setExecutor(new ItemEvent() {

					@Override
					public boolean run(InventoryClickEvent e) {
						// Flips the flag and reopens the editor, so the icon and lore change at
						// once.
						confirmIt = !confirmIt;
						edit(p, back);
						return true;
					}
				})
				.setSlot(3);
		
		ItemSlot closeSlot = new ItemSlot(Material.INK_SACK, 1, close ? (short) 10 : (short) 8)
				.name("&aClose After Click")
				.lore("&7Currently: &b" + close)
				.setExecutor(new ItemEvent() {

					@Override
					public boolean run(InventoryClickEvent e) {
						close = !close;
						edit(p, back);
						return true;
					}
				})
				.setSlot(4);
		
		// The lore shows "Free" for any price of 0 or less, matching run() and confirm(), which
		// only charge when price > 0.
		ItemSlot priceSlot = new ItemSlot(Material.EMERALD).name("&aPrice Cost")
				.lore("&7Currently: &b" + (price > 0 ? price : "Free"))
				.setExecutor(new ItemEvent() {
					@Override
					public boolean run(InventoryClickEvent e) {
						e.getWhoClicked().closeInventory();
						PlayerInput input = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
							@Override
							public void input(Player p, String chat) {
								if (chat.equalsIgnoreCase("cancel")) {
									p.sendMessage(Util.color("&cCancelled!"));
									edit(p, back);
									return;
								}

								try {

									// "250" sets price to 250. "12.5" or "abc" throws, so the
									// error message is sent, the price stays unchanged and the
									// editor is not reopened.
									int i = Integer.parseInt(chat);
									price = i;
									p.sendMessage(Util.color("&aSlot price execution setted to " + i));
									edit(p, back);

								} catch (Exception e) {
									p.sendMessage(Util.color("&cINPUT A NUMBER!"));
								}

							}
						},
								"&5&m------------------------------------------------",
								"&d&lCHANGE PRICE",
								"&fWrite the price below to set the item",
								"execution price. Type \"cancel\" to cancel",
								"this action",
								"&5&m------------------------------------------------");

						input.ask((Player) e.getWhoClicked());

						return true;
					}
				})
				.setSlot(5);

		builder.add(confirmSlot);
		builder.add(closeSlot);
		builder.add(priceSlot);
		builder.add(new ItemSlot(Material.GOLDEN_APPLE).name("&aRequired Items")
		.setExecutor(new ItemEvent() {
			@Override
			public boolean run(InventoryClickEvent e) {

				// Opens the required-item list, which has no back button to this editor.
				requiredItems(p);

				return false;
			}
		})
		.setSlot(6));

		builder.add(new ItemSlot(Material.COMMAND_MINECART)
				.name("&aExecutor")
				.lore("&7Current: &b"+executors.size())
				.setSlot(7)
				.setExecutor(new ItemEvent(){
					@Override
					public boolean run(InventoryClickEvent e) {

						// The back Runnable given to the executor list reopens this editor with
						// its own back, so the chain of menus can be walked back.
						executors(p, ()->edit(p, back));

						return true;
					}
				}));
		
		ItemSlot cd = new ItemSlot(Material.EMERALD).name("&aCooldown")
				.lore("&7Currently: &b" + (cooldown > 0 ? cooldown : "No cooldown"))
				.setExecutor(new ItemEvent() {
					@Override
					public boolean run(InventoryClickEvent e) {
						e.getWhoClicked().closeInventory();
						PlayerInput input = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
							@Override
							public void input(Player p, String chat) {
								if (chat.equalsIgnoreCase("cancel")) {
									p.sendMessage(Util.color("&cCancelled!"));
									edit(p, back);
									return;
								}
		
								try {
		
									// The value is read as seconds, so "10" gives a 200-tick delay
									// the next time addCooldown runs.
									int i = Integer.parseInt(chat);
									cooldown = i;
									p.sendMessage(Util.color("&aSlot cooldown execution setted to " + i));
									edit(p, back);
		
								} catch (Exception e) {
									p.sendMessage(Util.color("&cINPUT A NUMBER!"));
								}
		
							}
						},
								"&5&m------------------------------------------------",
								"&d&lCHANGE COOLDOWN",
								"&fWrite the cooldown below to set the item",
								"execution cooldown. Type \"cancel\" to cancel",
								"this action",
								"&5&m------------------------------------------------");
		
						input.ask((Player) e.getWhoClicked());
		
						return true;
					}
				})
				.setSlot(8);
		
		// The back arrow is added only when the caller passed a Runnable.
		if (back != null) {
			builder.add(new ItemSlot(Material.ARROW).setSlot(13).name("&cBack").setExecutor(new ItemEvent() {

				@Override
				public boolean run(InventoryClickEvent e) {
					back.run();
					return true;
				}
			}));
		}
		
		builder.add(cd);
		builder.fillEmpty(new ItemSlot(Material.STAINED_GLASS_PANE, 1, (short) 15).name("&7"));

		builder.build().open(p);

	}
	
	/**
	 * Lists one button per executor, numbered from 0 in list order, then an Add button and, when
	 * back is given, a Back button. Editing an executor passes a back that rebuilds this list with
	 * the same back.
	 */
	public void executors(final Player p, final Runnable back){
		final ArrayList<ItemSlot> slots = new ArrayList<>();
		int pos = 0;

		// Iterates a copy, so executors added while this menu is open do not disturb the loop.
		for(final Execute ex : new ArrayList<>(executors)){
			slots.add(new ItemSlot(Material.COMMAND).name("&aExecutor ID: "+(pos++))
					.setExecutor(new ItemEvent() {
						@Override
						public boolean run(InventoryClickEvent e) {
							ex.edit(p, ()->executors(p, back));
							return true;
						}
					}).lore("&7Type: &b"+ex.action, 
							"&7Values: &b"+ex.values));
		}
		slots.add(new ItemSlot(Material.NETHER_STAR).name("&aAdd").setExecutor(new ItemEvent() {
			@Override
			public boolean run(InventoryClickEvent e) {
				// Appends a new Execute and rebuilds the list, so the new one shows last.
				Execute ex = new Execute();
				executors.add(ex);
				executors(p, back);
				return true;
			}
		}));

		if(back != null){
			slots.add(new ItemSlot(Material.ARROW).name("&cBack").setExecutor(new ItemEvent() {
				@Override
				public boolean run(InventoryClickEvent e) {
					back.run();
					return true;
				}
			}));
		}
		GUIPaginator.create("&1GUI - Executors", slots).open(0, p);
	}

	/**
	 * Shows each required item; a right click removes it. The Add button opens a hopper with two
	 * sources: the player's own inventory or every item material at any amount up to its max stack
	 * size.
	 */
	public void requiredItems(final Player p){
		ArrayList<ItemSlot> items = new ArrayList<>();
		for(final ItemStack item : new ArrayList<>(requiredItem)){
			items.add(new ItemSlot(item).setExecutor(new ItemEvent() {
				@Override
				public boolean run(InventoryClickEvent e) {
					if(e.isRightClick()){
						// List.remove(Object) removes the first equal element, so with two equal
						// stacks the earlier one goes.
						requiredItem.remove(item);
					}
					return false;
				}
			}).lore("&7Right Click here to remove this"));
		}
		items.add(new ItemSlot(Material.NETHER_STAR).name("&aAdd").setExecutor(new ItemEvent() {
			@Override
			public boolean run(InventoryClickEvent e) {
				InterfaceBuilder builder = new InterfaceBuilder().title("&1Add New Item").type(InventoryType.HOPPER);
				builder.add(new ItemSlot(Material.SKULL_ITEM, 1, (short) 3).name("&aFrom Your Inventory")
						.setExecutor(new ItemEvent() {
							@Override
							public boolean run(InventoryClickEvent e) {
								ArrayList<ItemSlot> items = new ArrayList<>();
								// Scans every slot of the player's inventory and skips empty
								// (null) ones.
								for (int i = 0; i < p.getInventory().getSize(); i++) {
									ItemStack sel = p.getInventory().getItem(i);
									if (sel == null) {
										continue;
									}
									items.add(new ItemSlot(sel).setExecutor(new ItemEvent() {
										@Override
										public boolean run(InventoryClickEvent e) {
											// A clone is stored, so later changes to the player's
											// stack do not alter the requirement.
											requiredItem.add(sel.clone());
											requiredItems(p);
											return true;
										}
									}));
								}

								new InterfaceBuilder().title("&1Player Inventory").size(p.getInventory().getSize())
								.addAll(items).build().open(p);
								return true;
							}
						})
						.setSlot(0));
				builder.add(new ItemSlot(Material.CHEST).name("&aShow All Items").setExecutor(new ItemEvent() {
					@Override
					public boolean run(InventoryClickEvent e) {
						ArrayList<ItemSlot> slots = new ArrayList<>();

						// Only materials that pass isItem are offered. A material with a max stack
						// of 64 then gives 64 amount buttons.
						for (Material m : Material.values()) {
							if (!isItem(m)) {
								continue;
							}
							slots.add(new ItemSlot(m).setExecutor(new ItemEvent() {
								@Override
								public boolean run(InventoryClickEvent e) {
									ArrayList<ItemSlot> items = new ArrayList<>();

									for (int i = 1; i <= m.getMaxStackSize(); i++) {
										final int a = i;
										items.add(new ItemSlot(m, i).name("&a" + i + "x " + m).setExecutor(new ItemEvent() {
											@Override
											public boolean run(InventoryClickEvent e) {
												requiredItem.add(new ItemStack(m, a));
												requiredItems(p);
												return true;
											}
										}));
									}

									InterfacePaginator.create("&1Amounts", items).open(p);

									return true;
								}
							}));
						}
						InterfacePaginator.create("&1Items", slots).open(p);
						return true;
					}
				}).setSlot(4));
				builder.build().open(p);
				return true;
			}
		}));
		
		InterfacePaginator.create("&1Required Items", items).open(p);
	}
	/**
	 * Returns true when the reflective lookup fails, after printing the stack trace, so such
	 * materials are still shown.
	 */
	public boolean isItem(Material m){
		try{
			return isItemReflection(new ItemStack(m));
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Builds the class name from the server implementation's package: package "a.b" plus
	 * "util.CraftMagicNumbers" gives "a.b.util.CraftMagicNumbers".
	 */
	static Class<?> cb(String className) throws Exception {
		String pack = Bukkit.getServer().getClass().getPackage().getName();
		return Class.forName(pack + "." + className);
	}

	static boolean isItemReflection(ItemStack item) throws Exception {
		// Calls the static getItem(Material). A null result means the material has no item form.
		if (cb("util.CraftMagicNumbers").getDeclaredMethod("getItem", Material.class).invoke(null, item.getType()) == null)
			return false;
		return true;
	}

	/**
	 * Compared with the event's click in run().
	 */
	ClickType click = ClickType.LEFT;
	/**
	 * Null means run() makes no permission check.
	 */
	String permission;
	/**
	 * When true, confirm() closes the player's inventory.
	 */
	boolean close;
	/**
	 * Used as the title of the confirmation hopper, after the "&1" prefix.
	 */
	String confirmationMessage = "Are you sure?";
	boolean confirmIt;
	/**
	 * Each stack is checked in run() with containsAtLeast for its amount and removed in confirm().
	 * Null entries are skipped in both places.
	 */
	List<ItemStack> requiredItem = new ArrayList<>();
	/**
	 * Charged through the economy handler only when above 0.
	 */
	int price;
	ArrayList<Execute> executors = new ArrayList<>();

	/**
	 * Checks run in this order: click type, cooldown, permission, required items, balance. Only then
	 * is the optional confirmation shown, so a failed check never opens the dialog. A click type of
	 * UNKNOWN accepts any click; every other type must match the event's click exactly.
	 */
	public void run(final Player p, final Interface lastGUI, InventoryClickEvent e) {
		if (e.getClick() != click) {
			if(click != ClickType.UNKNOWN)
			return;
		}

		if (isCooldowned(p)) {
			p.sendMessage(Util.color("&8[&cFailure&8]&7 You have to wait before doing this again"));
			return;
		}

		if (permission != null && !p.hasPermission(permission)) {
			p.sendMessage(Util.color("&8[&cFailure&8]&7 You dont have enough permission to do this"));
			return;
		}

		if (!requiredItem.isEmpty()) {
			for (ItemStack item : requiredItem) {
				if (item == null)
					continue;
				// containsAtLeast counts similar stacks together, so two stacks of 32 satisfy a
				// requirement of 64.
				if (!p.getInventory().containsAtLeast(item, item.getAmount())) {
					p.closeInventory();
					p.sendMessage(
							Util.color("&8[&cFailure&8] &7You dont have enough item to do this! Required Item " + item.getAmount() + "x " + item.getType() + ":" + item.getDurability()));
					return;
				}

			}
		}

		if (price > 0) {
			// Only the balance is checked here. The money is withdrawn later in confirm().
			if (VaultHandler.getInstance().getEconomyHandler().getBalance(p) < price) {
				p.closeInventory();
				p.sendMessage(Util.color("&8[&cFailure&8] &7You dont have enough money to do this"));
				return;
			}
		}

		if (confirmIt) {
			// "No" in slot 0 reopens lastGUI, and "Yes" in slot 4 closes the menu and calls
			// confirm() for the clicking player.
			InterfaceBuilder b = new InterfaceBuilder().title("&1" + confirmationMessage).type(InventoryType.HOPPER);
			b.add(new ItemSlot(Material.STAINED_CLAY, 1, (short) 14).name("&cNo").setSlot(0)
					.setExecutor(new ItemEvent() {
						@Override
						public boolean run(InventoryClickEvent e) {
							lastGUI.open((Player) e.getWhoClicked());
							return true;
						}
					}));

			b.add(new ItemSlot(Material.STAINED_CLAY, 1, (short) 5).name("&aYes").setSlot(4)
					.setExecutor(new ItemEvent() {
						@Override
						public boolean run(InventoryClickEvent e) {
							e.getWhoClicked().closeInventory();

							confirm((Player) e.getWhoClicked());
							return true;
						}
					}));
			b.build().open(p);
			return;
		}

		confirm(p);
	}
	
	/**
	 * Replaces %name, %health and %hunger, plus the VaultHandler placeholders and PlaceholderAPI
	 * ones when that support is enabled. Null text is returned unchanged. Health is a double, so
	 * full health gives "20.0".
	 */
	String placeholder(Player p, String text){
		if(text == null) return text;
		text = text.replace("%name", p.getName());
		text = VaultHandler.placeholder(text, p);
		text = text.replace("%health", p.getHealth()+"");
		text = text.replace("%hunger", p.getFoodLevel()+"");
		if(PlaceholderAPISupport.isEnabled()){
			text = PlaceholderAPISupport.replace(p, text);
		}
		return text;
	}

	/**
	 * Does no permission, item or balance checks of its own; run() does them before calling this.
	 * The player's cooldown starts, the inventory is closed, then money and items are taken, then
	 * executors run in list order.
	 */
	public void confirm(Player p) {
		addCooldown(p);

		if (close)
			p.closeInventory();

		if (price > 0) {
			p.sendMessage(Util.color("&8[&aSuccess&8] &7" + price + "$ were taken from your balance"));
			// The success message is sent before the withdrawal call.
			VaultHandler.getInstance().getEconomyHandler().withdrawPlayer(p, price);
		}

		if (!requiredItem.isEmpty()) {
			for (ItemStack item : requiredItem) {
				if (item == null)
					continue;
				// removeItem takes out the stack's amount from any matching slots.
				p.getInventory().removeItem(item);
			}
		}

		// Runs a copy of the list, so an executor that changes executors does not disturb the
		// loop.
		for(Execute ex : new ArrayList<>(executors)){
			ex.run(p);
		}
	}

}
