// Stand-in of the Bukkit API (stubs/bukkit): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name, main, version, description;
	private final List<String> authors, depend, softDepend;
	private final Map<?, ?> commands;

	public PluginDescriptionFile(InputStream in) {
		Map<?, ?> yml = new Yaml().load(in);
		// A missing name, main or version becomes the text null here, where Bukkit throws
		// InvalidDescriptionException.
		name = String.valueOf(yml.get("name"));
		main = String.valueOf(yml.get("main"));
		version = String.valueOf(yml.get("version"));
		description = (String) yml.get("description");
		authors = list(yml.get("authors"));
		if (yml.get("author") != null)
			authors.add(0, String.valueOf(yml.get("author")));
		depend = list(yml.get("depend"));
		softDepend = list(yml.get("softdepend"));
		commands = yml.get("commands") instanceof Map ? (Map<?, ?>) yml.get("commands") : Collections.emptyMap();
	}

	public static List<String> list(Object o) {
		List<String> list = new ArrayList<>();
		if (o instanceof List)
			for (Object e : (List<?>) o)
				list.add(String.valueOf(e));
		else if (o != null)
			list.add(String.valueOf(o));
		return list;
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getAuthors() {
		return authors;
	}

	public List<String> getDepend() {
		return depend;
	}

	public List<String> getSoftDepend() {
		return softDepend;
	}

	/** Each command's name with its settings: aliases and usage. */
	public Map<?, ?> getCommands() {
		return commands;
	}
}
