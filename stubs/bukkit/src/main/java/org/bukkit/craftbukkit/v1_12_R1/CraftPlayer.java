// Stand-in of a Minecraft server (stubs/bukkit): the one online player, played from the console lines.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.HashSet;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	final Set<String> permissions = new HashSet<>();
	boolean op = true;
	private volatile Inventory top;

	CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	@Override
	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public double getHealth() {
		return 20;
	}

	@Override
	public int getFoodLevel() {
		return 20;
	}

	@Override
	public InventoryView getOpenInventory() {
		return new InventoryView(top);
	}

	/** The view changes before the one open before is closed; the new one is shown if it is still open then. */
	@Override
	public void openInventory(Inventory inventory) {
		Inventory old = top;
		top = inventory;
		if (old != null)
			server.getPluginManager().callEvent(new InventoryCloseEvent(this, old));
		if (top == inventory)
			server.show(inventory);
	}

	@Override
	public void closeInventory() {
		Inventory old = top;
		if (old != null) {
			top = null;
			server.getPluginManager().callEvent(new InventoryCloseEvent(this, old));
		}
	}

	/** A click on a raw slot of the open view; with an item, the item is put there unless the click is cancelled. */
	void click(int rawSlot, ClickType type, ItemStack put) {
		Inventory open = top;
		if (open == null) {
			server.print("No inventory is open");
			return;
		}
		InventoryClickEvent e = new InventoryClickEvent(this, open, rawSlot, type);
		server.getPluginManager().callEvent(e);
		if (put != null && !e.isCancelled())
			e.getClickedInventory().setItem(rawSlot < open.getSize() ? rawSlot : rawSlot - open.getSize(),
					put.getType() == Material.AIR ? null : put);
	}

	Inventory top() {
		return top;
	}

	@Override
	public Spigot spigot() {
		return component -> sendMessage(render(component));
	}

	/** A component's text, each click command following its text in braces. */
	static String render(BaseComponent c) {
		StringBuilder b = new StringBuilder(c instanceof TextComponent ? ((TextComponent) c).getText() : "");
		if (c.getClickEvent() != null)
			b.append('{').append(c.getClickEvent().getValue()).append('}');
		if (c.getExtra() != null)
			for (BaseComponent x : c.getExtra())
				b.append(render(x));
		return b.toString();
	}
}
