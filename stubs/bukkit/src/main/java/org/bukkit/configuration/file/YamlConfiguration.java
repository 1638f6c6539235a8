// Stand-in of the Bukkit API (stubs/bukkit): a configuration read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/** A missing file gives an empty configuration; one that can't be read is logged, as a server does. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (!file.exists())
			return config;
		try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			config.load(new Yaml().load(r));
		} catch (Exception e) {
			config.values.clear();
			Bukkit.getServer().getLogger().log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}
}
