// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): slots over as many pages of 45 as they
// need, with previous and next buttons that turn the page.
package org.dallarex.api.userinterface.templates;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.dallarex.api.userinterface.InterfaceBuilder;
import org.dallarex.api.userinterface.ItemSlot;

public class GUIPaginator {
	private final String title;
	private final List<ItemSlot> slots;

	GUIPaginator(String title, List<? extends ItemSlot> slots) {
		this.title = title;
		this.slots = new ArrayList<>(slots);
	}

	public static GUIPaginator create(String title, List<? extends ItemSlot> slots) {
		return new GUIPaginator(title, slots);
	}

	/** Page 0 is the first. */
	public void open(int page, Player p) {
		InterfaceBuilder b = new InterfaceBuilder().title(title).size(54)
				.addAll(slots.subList(Math.min(page * 45, slots.size()), Math.min(page * 45 + 45, slots.size())));
		if (page > 0)
			b.add(new ItemSlot(Material.ARROW).name("&ePrevious Page").setSlot(45).setExecutor(e -> {
				open(page - 1, p);
				return true;
			}));
		if (page * 45 + 45 < slots.size())
			b.add(new ItemSlot(Material.ARROW).name("&eNext Page").setSlot(53).setExecutor(e -> {
				open(page + 1, p);
				return true;
			}));
		b.build().open(p);
	}
}
