// Stand-in of the Bukkit API (stubs/bukkit): what a player looks at; the top inventory is null while none is open.
package org.bukkit.inventory;

public class InventoryView {
	private final Inventory top;

	public InventoryView(Inventory top) {
		this.top = top;
	}

	public Inventory getTopInventory() {
		return top;
	}
}
