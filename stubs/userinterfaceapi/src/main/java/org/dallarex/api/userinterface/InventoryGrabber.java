// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): opens an inventory the player may change
// freely, and calls back when it closes.
package org.dallarex.api.userinterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class InventoryGrabber {
	static final Map<Inventory, Consumer<InventoryCloseEvent>> grabbed = new ConcurrentHashMap<>();

	public static void create(Player p, Inventory inventory, Consumer<InventoryCloseEvent> onClose) {
		grabbed.put(inventory, onClose);
		p.openInventory(inventory);
	}
}
