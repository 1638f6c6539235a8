// Stand-in of the Bukkit API (stubs/bukkit): what a player looks at; its own crafting grid while no inventory is open.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
	private final Inventory top;

	public InventoryView(Inventory top) {
		this.top = top;
	}

	/** The type of the top inventory: CRAFTING while none is open. */
	public InventoryType getType() {
		return top == null ? InventoryType.CRAFTING : top.getType();
	}
}
