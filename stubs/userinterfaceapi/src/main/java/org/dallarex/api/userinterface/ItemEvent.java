// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): what a click on a menu slot runs.
package org.dallarex.api.userinterface;

import org.bukkit.event.inventory.InventoryClickEvent;

public interface ItemEvent {
	boolean run(InventoryClickEvent e);
}
