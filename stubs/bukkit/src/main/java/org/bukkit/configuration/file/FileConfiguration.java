// Stand-in of the Bukkit API (stubs/bukkit): top-level settings kept in YAML; serializable objects are written
// as maps with their alias and read back as objects, nested ones too.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps settings in one flat map keyed by the whole path string, so a dotted path is not split
 * into sections as in Bukkit, and a nested map reads back as a plain Map, not a
 * ConfigurationSection.
 */
public abstract class FileConfiguration {
	final Map<String, Object> values = new LinkedHashMap<>();

	public Object get(String path) {
		return values.get(path);
	}

	public void set(String path, Object value) {
		if (value == null)
			values.remove(path);
		else
			values.put(path, value);
	}

	public boolean isSet(String path) {
		return values.containsKey(path);
	}

	public boolean getBoolean(String path, boolean def) {
		Object o = values.get(path);
		return o instanceof Boolean ? (Boolean) o : def;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (values.get(path) instanceof List)
			for (Object o : (List<?>) values.get(path))
				list.add(String.valueOf(o));
		return list;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(write(values), w);
		}
	}

	void load(Object root) {
		if (root instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) root).entrySet())
				values.put(String.valueOf(e.getKey()), read(e.getValue()));
	}

	private static Object write(Object o) {
		if (o instanceof ConfigurationSerializable) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(o.getClass()));
			map.putAll(((ConfigurationSerializable) o).serialize());
			o = map;
		}
		if (o instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				map.put(String.valueOf(e.getKey()), write(e.getValue()));
			return map;
		}
		if (o instanceof Collection) {
			List<Object> list = new ArrayList<>();
			for (Object e : (Collection<?>) o)
				list.add(write(e));
			return list;
		}
		return o;
	}

	private static Object read(Object o) {
		if (o instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				map.put(String.valueOf(e.getKey()), read(e.getValue()));
			return map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)
					? ConfigurationSerialization.deserializeObject(map) : map;
		}
		if (o instanceof List) {
			List<Object> list = new ArrayList<>();
			for (Object e : (List<?>) o)
				list.add(read(e));
			return list;
		}
		return o;
	}
}
