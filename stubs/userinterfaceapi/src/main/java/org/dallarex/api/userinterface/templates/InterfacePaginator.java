// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): pages of slots that open at the first.
package org.dallarex.api.userinterface.templates;

import java.util.List;

import org.bukkit.entity.Player;
import org.dallarex.api.userinterface.ItemSlot;

public class InterfacePaginator extends GUIPaginator {
	InterfacePaginator(String title, List<? extends ItemSlot> slots) {
		super(title, slots);
	}

	public static InterfacePaginator create(String title, List<? extends ItemSlot> slots) {
		return new InterfacePaginator(title, slots);
	}

	public void open(Player p) {
		open(0, p);
	}
}
