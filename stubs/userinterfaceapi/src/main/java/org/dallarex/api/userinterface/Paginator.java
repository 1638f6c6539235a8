// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): rows split into pages, 0 first.
package org.dallarex.api.userinterface;

import java.util.ArrayList;
import java.util.List;

public class Paginator {
	private final List<String> rows;
	private final int perPage;

	public Paginator(List<String> rows, int perPage) {
		this.rows = rows;
		this.perPage = perPage;
	}

	/** The rows of that page; an empty list past either end. */
	public List<String> paginate(int page) {
		int from = page * perPage;
		if (page < 0 || from >= rows.size())
			return new ArrayList<>();
		return new ArrayList<>(rows.subList(from, Math.min(from + perPage, rows.size())));
	}
}
