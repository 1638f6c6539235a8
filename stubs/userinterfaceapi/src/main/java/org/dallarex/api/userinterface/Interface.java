// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): a built menu and the inventory that shows it.
package org.dallarex.api.userinterface;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Interface implements InventoryHolder {
	public Map<String, Object> signature = new HashMap<>();
	final Map<Integer, ItemSlot> slots = new HashMap<>();
	Inventory inventory;
	ItemEvent click;
	Consumer<InventoryCloseEvent> close;

	public ItemSlot get(int slot) {
		return slots.get(slot);
	}

	public void open(Player p) {
		p.openInventory(inventory);
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}
}
