// Stand-in of the Bukkit API (stubs/bukkit): wraps text into chat lines.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.List;

public class ChatPaginator {
	/** Splits at each line break, then wraps at spaces to lines of at most lineLength characters. */
	public static String[] wordWrap(String rawString, int lineLength) {
		List<String> lines = new ArrayList<>();
		for (String part : rawString.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : part.split(" ", -1)) {
				if (line.length() > 0 && line.length() + 1 + word.length() > lineLength) {
					lines.add(line.toString());
					line.setLength(0);
				} else if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);
				while (line.length() > lineLength) {
					lines.add(line.substring(0, lineLength));
					line.delete(0, lineLength);
				}
			}
			lines.add(line.toString());
		}
		return lines.toArray(new String[0]);
	}
}
