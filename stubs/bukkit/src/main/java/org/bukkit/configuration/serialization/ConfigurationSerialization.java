// Stand-in of the Bukkit API (stubs/bukkit): the registry of serializable classes by alias. A serialized map
// holds its alias under "==" and is read back through the class's static deserialize(Map).
package org.bukkit.configuration.serialization;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;

/**
 * Only ItemStack is registered up front, and only a static deserialize(Map) is tried, with a
 * failure thrown; Bukkit also tries valueOf and a Map constructor, and it logs a failure and
 * returns null.
 */
public class ConfigurationSerialization {
	public static final String SERIALIZED_TYPE_KEY = "==";
	private static final Map<String, Class<? extends ConfigurationSerializable>> aliases = new ConcurrentHashMap<>();

	static {
		registerClass(ItemStack.class, "ItemStack");
	}

	public static void registerClass(Class<? extends ConfigurationSerializable> clazz, String alias) {
		aliases.put(alias, clazz);
	}

	public static void unregisterClass(Class<? extends ConfigurationSerializable> clazz) {
		aliases.values().removeIf(clazz::equals);
	}

	public static String getAlias(Class<?> clazz) {
		SerializableAs as = clazz.getAnnotation(SerializableAs.class);
		if (as != null)
			return as.value();
		for (Map.Entry<String, Class<? extends ConfigurationSerializable>> e : aliases.entrySet())
			if (e.getValue() == clazz)
				return e.getKey();
		return clazz.getName();
	}

	public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
		Object alias = args.get(SERIALIZED_TYPE_KEY);
		Class<? extends ConfigurationSerializable> clazz = aliases.get(String.valueOf(alias));
		if (clazz == null)
			throw new IllegalArgumentException("Specified class does not exist ('" + alias + "')");
		try {
			return (ConfigurationSerializable) clazz.getMethod("deserialize", Map.class).invoke(null, args);
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException("Could not deserialize " + alias, e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Could not deserialize " + alias, e);
		}
	}
}
