// Stand-in of the Bukkit API (stubs/bukkit): providers of services, looked up by their interface.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
	private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

	public <T> void register(Class<T> service, T provider) {
		providers.put(service, provider);
	}

	public <T> T load(Class<T> service) {
		return service.cast(providers.get(service));
	}
}
