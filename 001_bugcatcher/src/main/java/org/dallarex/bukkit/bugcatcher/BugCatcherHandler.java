package org.dallarex.bukkit.bugcatcher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Throwables printed to System.err, passed to the default uncaught handler, or attached to records
 * on an overridden logger are all routed into one BugPrintStream, which notifies the registered
 * listeners.
 */
public final class BugCatcherHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * The last thrown error
     */
    Throwable latest;
    
    /**
     * The most recently constructed instance
     */
    static BugCatcherHandler handler;
    
    /**
     * Returns the most recently constructed handler, or null if none has been constructed yet.
     */
    public static BugCatcherHandler getHandler()
    {
        return handler;
    }
    
    /**
     * This ArrayList<String> contains all of the ignored plugin names. This is
     * loaded by {@link BugCatcherHandler#loadData()} and it is saved by
     * {@link BugCatcherHandler#saveData()}.
     */
    ArrayList<String> ignoredPlugins = new ArrayList<>();
    
    /**
     * This field contains the old uncaught exception handler for the thread
     */
    Thread.UncaughtExceptionHandler oldHandler;
    
    /**
     * Whether external exceptions are ignored, stored in the config
     */
    boolean ignoreExternal = false;
    
    /**
     * This field makes so bug catcher will log errors to the console
     */
    boolean logToConsole = true;
    
    /**
     * The log overriders for this handler
     */
    ArrayList<LogOverrider> overrider = new ArrayList<>();
    
    /**
     * The stream
     */
    final BugPrintStream streamer = new BugPrintStream(System.err, this);
    
    final BugCatcher catcher;
    
    /**
     * Constructing a handler makes it the static instance and empties BugData.GLOBAL, so a new
     * handler starts with no recorded bugs. The root logger is always overridden.
     */
    BugCatcherHandler(BugCatcher catcher)
    {
        this.catcher = catcher;
        handler = this;
        BugData.GLOBAL.clear();
        this.overrider.add(new LogOverrider(Logger.getLogger("")));
    }
    
    /**
     * Adds an overrider for the player command logger
     */
    public void overridePeskyLogger()
    {
        // An overrider added here after enable() has already run stays inactive until enable() is
        // called again.
        String name = this.catchFuckinBukkitPlayerCommandLogger();
        Logger log = name != null ? Logger.getLogger(name) : null;
        if (log != null)
        {
            this.overrider.add(new LogOverrider(log));
        }
    }
    
    /**
     * This field allows us to prevent fetching this repeatedly
     */
    String fuckinBukkitPlayerCommandLogger;
    
    /**
     * @return The name of the player connection logger, or null if it couldn't
     *         be determined
     */
    public String catchFuckinBukkitPlayerCommandLogger()
    {
        // Only a successful lookup is cached. After a failure this returns null and tries again on
        // the next call.
        if (fuckinBukkitPlayerCommandLogger != null)
        {
            return fuckinBukkitPlayerCommandLogger;
        }
        try
        {
            Class<?> craftServer = Bukkit.getServer().getClass();
            Package craftBukkit = craftServer.getPackage();
            // The version segment is whatever follows the first 23 characters of the server
            // class's package name. A shorter name throws, and the method returns null.
            String version = craftBukkit.getName().substring(23);
            this.fuckinBukkitPlayerCommandLogger = "net.minecraft.server." + version + ".PlayerConnection";
            return this.fuckinBukkitPlayerCommandLogger;
        } catch (Throwable e)
        {
            return null;
        }
    }
    
    /**
     * This method stores the settings in the plugin config. This includes the:
     * <ul>
     * <li>Ignore external flag</li>
     * <li>Ignored plugins ArrayList</li>
     * <li>Log to console flag</li>
     * </ul>
     * 
     * @noreturn
     */
    public void saveData()
    {
        // Only the in-memory config is updated; nothing here writes it to disk.
        this.catcher.getConfig().set("ignoreExternal", ignoreExternal);
        this.catcher.getConfig().set("ignoredPlugins", ignoredPlugins);
        this.catcher.getConfig().set("logToConsole", logToConsole);
    }
    
    public boolean isIgnoreExternal()
    {
        return this.ignoreExternal;
    }
    
    public List<String> getIgnoredPlugins()
    {
        return new ArrayList<>(this.ignoredPlugins);
    }
    
    /**
     * This method loads the settings from the plugin config. This includes the:
     * <ul>
     * <li>Ignore external flag</li>
     * <li>Ignored plugins ArrayList</li>
     * <li>Log to console flag</li>
     * </ul>
     * 
     * @noreturn
     */
    public void loadData()
    {
        // The list is cleared first so a reload replaces it instead of appending. Missing keys
        // fall back to ignoreExternal false and logToConsole true.
        this.ignoredPlugins.clear();
        this.ignoreExternal = this.catcher.getConfig().getBoolean("ignoreExternal", false);
        
        if (this.catcher.getConfig().isSet("ignoredPlugins"))
        {
            ignoredPlugins.addAll(this.catcher.getConfig().getStringList("ignoredPlugins"));
        }
        this.logToConsole = this.catcher.getConfig().getBoolean("logToConsole", true);
    }
    
    /**
     * This override the exception printing and makes sure that all errors are
     * sent to the bug catcher.
     * 
     * @noreturn
     */
    public void enable()
    {
        /**
         * Sets the System's error print stream
         */
        System.setErr(this.streamer);
        
        /**
         * Makes this the default uncaught exception handler
         */
        this.oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        
        /**
         * This makes sure that the overriders are enabled
         */
        overrider.forEach(o -> {
            // Each overrider is tried on its own, so one that throws does not stop the rest. Its
            // failure is dropped silently.
            try
            {
                o.enable();
            } catch (Throwable t)
            {
            }
        });
    }
    
    /**
     * This unregisters the exception printing and makes sure that all errors
     * are output normally. If it was not enabled this will reset everything
     * back to normal anyways
     * 
     * @noreturn
     */
    public void disable()
    {
        /**
         * This resets the system's error print stream
         */
        System.setErr(this.streamer.getOld());
        
        /**
         * This hands off the exception handling back over to the old one
         */
        Thread.setDefaultUncaughtExceptionHandler(this.oldHandler);
        
        /**
         * This makes sure that the overriders are disabled
         */
        overrider.forEach(o -> {
            try
            {
                o.disable();
            } catch (Throwable t)
            {
            }
        });
    }
    
    /**
     * This method registers a listener under a plugin. The listener is
     * notified of every throwable that is caught
     * 
     * @param p
     *            The plugin to register the listener under, not null
     * @param l
     *            The listener to listen with
     * @noreturn
     */
    public void register(Plugin p, BugListener l)
    {
        if (p == null)
        {
            throw new NullPointerException("Plugin cannot be null");
        }
        if (l == null)
        {
            throw new NullPointerException("BugListener cannot be null");
        }
        // The per-plugin list is created on first registration. Duplicates are kept, so a listener
        // registered twice is notified twice.
        ArrayList<BugListener> listeners = streamer.listeners.get(p);
        if (listeners == null)
        {
            listeners = new ArrayList<>();
            streamer.listeners.put(p, listeners);
        }
        listeners.add(l);
    }
    
    /**
     * This method unregisters the plugin from the listener, all of the
     * listeners will be removed from being called for said plugin
     * 
     * @param p
     *            The plugin to unregister the listener from
     * @noreturn
     */
    public void unregister(Plugin p)
    {
        if (p == null)
        {
            throw new NullPointerException("Plugin cannot be null");
        }
        streamer.listeners.remove(p);
    }
    
    /**
     * This method unregisters the listener from the specified plugin
     * 
     * @param p
     *            The plugin to unregister the listener to
     * @param l
     *            The listener to unregister
     * @noreturn
     */
    public void unregister(Plugin p, BugListener l)
    {
        if (p == null)
        {
            throw new NullPointerException("Plugin cannot be null");
        }
        if (l == null)
        {
            throw new NullPointerException("BugListener cannot be null");
        }
        if (streamer.listeners.containsKey(p))
        {
            ArrayList<BugListener> list = streamer.listeners.get(p);
            // Only one occurrence is removed, so a listener registered twice for this plugin stays
            // registered once.
            list.remove(l);
        }
    }
    
    /**
     * This method unregisters the listener from all plugins
     * 
     * @param l
     *            The listener to unregister
     * @noreturn
     */
    public void unregister(BugListener l)
    {
        if (l == null)
        {
            throw new NullPointerException("BugListener cannot be null");
        }
        // At most one occurrence is removed per plugin. Plugins whose lists become empty stay in
        // the map.
        this.streamer.listeners.forEach((p, b) -> {
            if (b != null)
            {
                b.remove(l);
            }
        });
    }
    
    /**
     * This method is used internally to get related plugins and should not be
     * used externally
     * 
     * @param t
     *            The throwable to get the related plugins
     * @param antiLoop
     *            The anti eternal loop system, best used with an empty arraylist
     * @return The list of plugins
     */
    List<JavaPlugin> getRelatedPlugins(Throwable t, ArrayList<Throwable> antiLoop)
    {
        // antiLoop is shared through the whole recursion and holds every cause and suppressed
        // throwable already visited, so a cycle in the cause chain ends. The result has no
        // duplicates, in the order plugins were first found.
        if (t == null)
        {
            return null;
        }
        ArrayList<JavaPlugin> plugins = new ArrayList<>();
        if (t.getStackTrace() != null)
        {
            for (StackTraceElement e : t.getStackTrace())
            {
                try
                {
                    // Frames whose class cannot be loaded, or that no plugin provides, are
                    // skipped.
                    Class<?> cl = Class.forName(e.getClassName());
                    JavaPlugin plugin = JavaPlugin.getProvidingPlugin(cl);
                    if (plugin != null && !plugins.contains(plugin))
                    {
                        plugins.add(plugin);
                    }
                } catch (Throwable t1)
                {
                }
                
                // Second test: the frame's class is some plugin's main class or a subtype of it. A
                // match that is not a JavaPlugin fails the cast, and the catch ends the scan for
                // that frame.
                try
                {
                    Class<?> cl = Class.forName(e.getClassName());
                    for (Plugin candidate : Bukkit.getPluginManager().getPlugins())
                    {
                        if (candidate.getClass().isAssignableFrom(cl))
                        {
                            if (!plugins.contains(candidate))
                            {
                                plugins.add((JavaPlugin) candidate);
                            }
                        }
                    }
                } catch (Throwable t1)
                {
                    /* Do nothing */
                }
            }
        }
        if (t.getCause() != null && !antiLoop.contains(t.getCause()))
        {
            antiLoop.add(t.getCause());
            for (JavaPlugin p : this.getRelatedPlugins(t.getCause(), antiLoop))
            {
                if (!plugins.contains(p))
                {
                    plugins.add(p);
                }
            }
        }
        if (t.getSuppressed() != null)
        {
            for (Throwable s : t.getSuppressed())
            {
                if (!antiLoop.contains(s))
                {
                    antiLoop.add(s);
                    for (JavaPlugin p : this.getRelatedPlugins(s, antiLoop))
                    {
                        if (!plugins.contains(p))
                        {
                            plugins.add(p);
                        }
                    }
                }
            }
        }
        return plugins;
    }
    
    /**
     * This method returns the related plugins for a specific Throwable
     * 
     * @param t
     *            The throwable to find plugins for
     * @return The list of plugins or null if the throwable is null
     */
    public List<JavaPlugin> getRelatedPlugins(Throwable t)
    {
        // Top-level frames are matched only by their providing plugin. Causes and suppressed
        // throwables also get the class-hierarchy test.
        if (t == null)
        {
            return null;
        }
        ArrayList<JavaPlugin> plugins = new ArrayList<>();
        ArrayList<Throwable> antiLoop = new ArrayList<>();
        if (t.getStackTrace() != null)
        {
            for (StackTraceElement e : t.getStackTrace())
            {
                try
                {
                    Class<?> cl = Class.forName(e.getClassName());
                    JavaPlugin plugin = JavaPlugin.getProvidingPlugin(cl);
                    if (plugin != null && !plugins.contains(plugin))
                    {
                        plugins.add(plugin);
                    }
                } catch (Throwable t1)
                {
                }
            }
        }
        if (t.getCause() != null && !antiLoop.contains(t.getCause()))
        {
            antiLoop.add(t.getCause());
            for (JavaPlugin p : this.getRelatedPlugins(t.getCause(), antiLoop))
            {
                if (!plugins.contains(p))
                {
                    plugins.add(p);
                }
            }
        }
        if (t.getSuppressed() != null)
        {
            for (Throwable s : t.getSuppressed())
            {
                if (!antiLoop.contains(s))
                {
                    antiLoop.add(s);
                    for (JavaPlugin p : this.getRelatedPlugins(s, antiLoop))
                    {
                        if (!plugins.contains(p))
                        {
                            plugins.add(p);
                        }
                    }
                }
            }
        }
        return plugins;
    }
    
    /**
     * This method turns a stack trace into a string
     * 
     * @param t
     *            The stack trace to turn into a string
     * @return The string or null if the throwable is null
     */
    public String printStackTrace(Throwable t)
    {
        if (t == null)
        {
            return null;
        }
        // The string includes the cause and suppressed chains, as they would be printed to a
        // stream.
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        
        return w.toString();
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        // println records its argument as latest, so a throwable already sent through the stream
        // is not dispatched to listeners a second time.
        if ((this.latest == null || !this.latest.equals(throwable)) && throwable != null && this.streamer != null)
        {
            this.streamer.println(throwable);
        }
        // When a previous handler is set, it still runs afterwards.
        if (this.oldHandler != null)
        {
            this.oldHandler.uncaughtException(thread, throwable);
        }
    }
}
