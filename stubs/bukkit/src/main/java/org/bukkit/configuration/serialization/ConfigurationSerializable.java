// Stand-in of the Bukkit API (stubs/bukkit): an object that a configuration writes as a map; the class also
// holds a static deserialize(Map) that reads it back.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {
	Map<String, Object> serialize();
}
