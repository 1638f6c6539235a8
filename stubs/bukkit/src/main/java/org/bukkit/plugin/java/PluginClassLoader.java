// Stand-in of the Bukkit API (stubs/bukkit): a plug-in's class loader. A class is looked for in the plug-in's
// own jar, then in the other plug-ins' jars, then in the server; so a plug-in's classes never come from the
// JVM's class path.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.bukkit.plugin.PluginDescriptionFile;

public class PluginClassLoader extends URLClassLoader {
	static {
		ClassLoader.registerAsParallelCapable();
	}

	final PluginDescriptionFile description;
	final File dataFolder;
	final List<PluginClassLoader> loaders;
	JavaPlugin plugin;

	public PluginClassLoader(File jar, ClassLoader parent, PluginDescriptionFile description, File dataFolder,
			List<PluginClassLoader> loaders) throws MalformedURLException {
		super(new URL[] {jar.toURI().toURL()}, parent);
		this.description = description;
		this.dataFolder = dataFolder;
		this.loaders = loaders;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!name.startsWith("java.")) {
			Class<?> c = own(name);
			for (int i = 0; c == null && i < loaders.size(); i++)
				if (loaders.get(i) != this)
					c = loaders.get(i).own(name);
			if (c != null)
				return c;
		}
		return getParent().loadClass(name);
	}

	private Class<?> own(String name) {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			try {
				return c != null ? c : findClass(name);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
	}
}
