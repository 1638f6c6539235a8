// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): runs the menus' clicks and closes and
// hands a player's next chat line to the prompt that waits for it.
package org.dallarex.api.userinterface;

import java.util.function.Consumer;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class UserInterfaceAPI extends JavaPlugin implements Listener {
	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	/** A click in a menu is cancelled; a click on one of its slots runs the menu's click event, then the slot's. */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if (!(e.getInventory().getHolder() instanceof Interface))
			return;
		e.setCancelled(true);
		if (e.getClickedInventory() != e.getInventory())
			return;
		Interface i = (Interface) e.getInventory().getHolder();
		if (i.click != null)
			i.click.run(e);
		ItemSlot slot = i.get(e.getRawSlot());
		if (slot != null && slot.getExecutor() != null)
			slot.getExecutor().run(e);
	}

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		if (e.getInventory().getHolder() instanceof Interface && ((Interface) e.getInventory().getHolder()).close != null)
			((Interface) e.getInventory().getHolder()).close.accept(e);
		Consumer<InventoryCloseEvent> grabbed = InventoryGrabber.grabbed.remove(e.getInventory());
		if (grabbed != null)
			grabbed.accept(e);
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onChat(AsyncPlayerChatEvent e) {
		PlayerInput input = PlayerInput.waiting.remove(e.getPlayer());
		if (input != null) {
			e.setCancelled(true);
			input.callback.input(e.getPlayer(), e.getMessage());
		}
	}
}
