// Stand-in of the Bukkit API (stubs/bukkit): a click on a slot of the open view; raw slots past the top
// inventory are the player's own.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Player who;
	private final Inventory top;
	private final int rawSlot;
	private final ClickType click;
	private boolean cancelled;

	/**
	 * Unlike Bukkit, whose constructor takes the view, slot type, slot, click and action, this one
	 * takes the player and top inventory directly.
	 */
	public InventoryClickEvent(Player who, Inventory top, int rawSlot, ClickType click) {
		this.who = who;
		this.top = top;
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public Player getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return top;
	}

	public Inventory getClickedInventory() {
		return rawSlot < 0 ? null : rawSlot < top.getSize() ? top : who.getInventory();
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ClickType getClick() {
		return click;
	}

	public boolean isLeftClick() {
		return click.isLeftClick();
	}

	public boolean isRightClick() {
		return click.isRightClick();
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
