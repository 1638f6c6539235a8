// Stand-in of the Bukkit API (stubs/bukkit): a written book's author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class here, while in Bukkit BookMeta is an interface implemented by the server.
 */
public class BookMeta extends ItemMeta {
	private String author;
	private List<String> pages = new ArrayList<>();

	public void setAuthor(String author) {
		this.author = author;
	}

	public List<String> getPages() {
		return new ArrayList<>(pages);
	}

	public void setPages(List<String> pages) {
		this.pages = new ArrayList<>(pages);
	}

	@Override
	public BookMeta clone() {
		BookMeta m = (BookMeta) super.clone();
		m.pages = new ArrayList<>(pages);
		return m;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && Objects.equals(author, ((BookMeta) o).author) && pages.equals(((BookMeta) o).pages);
	}
}
