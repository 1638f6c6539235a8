// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): builds a menu; every call returns the builder.
package org.dallarex.api.userinterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;

public class InterfaceBuilder {
	private String title = "";
	private int size = 27;
	private InventoryType type;
	private final List<ItemSlot> slots = new ArrayList<>();
	private ItemSlot fill;
	private ItemEvent click;
	private Consumer<InventoryCloseEvent> close;

	public InterfaceBuilder title(String title) {
		this.title = title;
		return this;
	}

	public InterfaceBuilder size(int size) {
		this.size = size;
		this.type = null;
		return this;
	}

	public InterfaceBuilder type(InventoryType type) {
		this.type = type;
		return this;
	}

	public InterfaceBuilder add(ItemSlot slot) {
		slots.add(slot);
		return this;
	}

	public InterfaceBuilder addAll(List<? extends ItemSlot> slots) {
		this.slots.addAll(slots);
		return this;
	}

	/** Copies of this slot go in every slot left empty. */
	public InterfaceBuilder fillEmpty(ItemSlot slot) {
		fill = slot;
		return this;
	}

	/** Runs on every click in the menu, before the clicked slot's own executor. */
	public InterfaceBuilder clickEvent(ItemEvent event) {
		click = event;
		return this;
	}

	public InterfaceBuilder closeEvent(Consumer<InventoryCloseEvent> event) {
		close = event;
		return this;
	}

	/** A slot without an index takes the next free one; one past the menu's size is left out. */
	public Interface build() {
		Interface i = new Interface();
		i.inventory = type == null ? Bukkit.createInventory(i, size, Str.c(title)) : Bukkit.createInventory(i, type, Str.c(title));
		int free = 0;
		for (ItemSlot slot : slots) {
			int at = slot.getSlot();
			if (at < 0) {
				while (i.slots.containsKey(free))
					free++;
				at = free;
			}
			if (at < i.inventory.getSize()) {
				i.slots.put(at, slot);
				i.inventory.setItem(at, slot);
			}
		}
		for (int n = 0; fill != null && n < i.inventory.getSize(); n++) {
			if (!i.slots.containsKey(n)) {
				i.slots.put(n, fill.clone().setSlot(n));
				i.inventory.setItem(n, fill);
			}
		}
		i.click = click;
		i.close = close;
		return i;
	}
}
