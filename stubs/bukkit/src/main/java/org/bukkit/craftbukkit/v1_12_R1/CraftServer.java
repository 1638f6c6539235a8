// Stand-in of a Minecraft server (stubs/bukkit): loads the plug-in jars of <folder>/plugins, has one player
// online, and is played from console lines. It prints each message the player or the console receives and
// each inventory that opens for the player.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs no ticks and no world, unlike a real server: it has one fixed player and one chest, takes
 * its input from console lines, and runs its queued tasks just before and after each line.
 */
public class CraftServer {
	private static final String LINES = "Lines: /<command> [args], chat <text>, click <slot> [CLICKTYPE], close, inv [self], "
			+ "set <slot> <MATERIAL> [amount], give <MATERIAL> [amount], interact chest|block|air [left|right], chest, "
			+ "console <command>, op, deop, perm <node>, stop";
	private final File dir;
	private final PrintStream out;
	private PrintStream oldOut, oldErr;
	private Handler handler;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
	/**
	 * A plain daemon executor that getScheduler hands out, rather than Bukkit's tick-based
	 * scheduler; stop shuts it down without waiting for running tasks.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Server scheduler");
		t.setDaemon(true);
		return t;
	});
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final CraftPlayer player;
	private final CommandSender console = new CommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public void sendMessage(String message) {
			print(message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};
	private final Chest chest = new Chest();
	private final Block chestBlock = new Block(chest), block = new Block(new BlockState());

	/** The world's one chest, whose inventory is live. */
	static class Chest extends BlockState implements InventoryHolder {
		private final Inventory inventory = new Inventory(this, 27, "Chest");

		@Override
		public Inventory getInventory() {
			return inventory;
		}
	}

	public CraftServer(File dir, String playerName, OutputStream console) {
		this.dir = dir;
		this.out = new PrintStream(console, true);
		this.player = new CraftPlayer(this, playerName);
	}

	public static void main(String[] args) throws IOException {
		CraftServer server = new CraftServer(new File("."), System.getProperty("player", "Steve"), new FileOutputStream(FileDescriptor.out));
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.line(line))
			;
		server.stop();
	}

	/** Installs plain streams and a console log handler, then loads and enables the plug-ins. */
	public void start() {
		oldOut = System.out;
		oldErr = System.err;
		System.setOut(out);
		System.setErr(out);
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers())
			root.removeHandler(h);
		handler = new StreamHandler(out, new Formatter() {
			@Override
			public String format(LogRecord r) {
				StringWriter w = new StringWriter();
				w.append('[').append(r.getLevel().getName()).append("] ").append(formatMessage(r)).append(System.lineSeparator());
				if (r.getThrown() != null)
					r.getThrown().printStackTrace(new PrintWriter(w));
				return ChatColor.stripColor(w.toString());
			}
		}) {
			@Override
			public synchronized void publish(LogRecord record) {
				super.publish(record);
				flush();
			}
		};
		root.addHandler(handler);
		Bukkit.setServer(this);
		File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		pluginManager.loadPlugins(plugins);
		pluginManager.enablePlugins();
		logger.info("Done! " + player.getName() + " is online. " + LINES);
	}

	public void stop() {
		pluginManager.disablePlugins();
		scheduler.shutdownNow();
		Logger.getLogger("").removeHandler(handler);
		System.setOut(oldOut);
		System.setErr(oldErr);
	}

	/** Runs one console line, with the server's tasks before and after it; false once it is stop. */
	public boolean line(String line) {
		try {
			runTasks();
			return command(line);
		} finally {
			runTasks();
		}
	}

	/** Runs a task on the server's thread, once the console line that runs now is done. */
	public void runTask(Runnable task) {
		// Queued tasks wait for the next console line rather than the next tick, so a task added
		// from another thread runs only when a line comes in.
		tasks.add(task);
	}

	private void runTasks() {
		for (Runnable task; (task = tasks.poll()) != null;)
			task.run();
	}

	private boolean command(String line) {
		String[] a = line.trim().split("\\s+");
		String rest = line.trim().substring(a[0].length()).trim();
		try {
			if (a[0].startsWith("/")) {
				PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(player, line.trim());
				pluginManager.callEvent(e);
				if (!e.isCancelled())
					dispatchCommand(player, e.getMessage().substring(1));
				return true;
			}
			switch (a[0]) {
			case "":
				break;
			case "chat":
				// Fired on the console-line thread, whereas a server fires player chat on an
				// asynchronous thread; the message is printed as <name> text rather than through
				// the event's format.
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, rest);
				pluginManager.callEvent(chat);
				if (!chat.isCancelled())
					print("<" + player.getName() + "> " + chat.getMessage());
				break;
			case "click":
				player.click(Integer.parseInt(a[1]), a.length > 2 ? ClickType.valueOf(a[2].toUpperCase()) : ClickType.LEFT, null);
				break;
			case "set":
				player.click(Integer.parseInt(a[1]), ClickType.LEFT, item(a, 2));
				break;
			case "close":
				player.closeInventory();
				break;
			case "inv":
				if (rest.equals("self"))
					show(player.getInventory());
				else if (player.top() != null)
					show(player.top());
				else
					print("No inventory is open");
				break;
			case "give":
				player.getInventory().addItem(item(a, 1));
				break;
			case "interact":
				boolean left = a.length > 2 && a[2].equalsIgnoreCase("left");
				Block b = a[1].equals("chest") ? chestBlock : a[1].equals("block") ? block : null;
				Action action = b == null ? left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR : left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
				pluginManager.callEvent(new PlayerInteractEvent(player, action, b));
				break;
			case "chest":
				show(chest.getInventory());
				break;
			case "console":
				dispatchCommand(console, rest);
				break;
			case "op":
			case "deop":
				player.op = a[0].equals("op");
				print(player.getName() + (player.op ? " is op" : " is no longer op"));
				break;
			case "perm":
				boolean has = player.permissions.remove(a[1]) || !player.permissions.add(a[1]);
				print(player.getName() + (has ? " no longer has " : " has ") + a[1]);
				break;
			case "stop":
				return false;
			default:
				print("Unknown line. " + LINES);
			}
		} catch (RuntimeException e) {
			print("Bad line: " + e + ". " + LINES);
		}
		return true;
	}

	/** The item of a set or give line: its material at index i of the line, then its amount if given. */
	private static ItemStack item(String[] a, int i) {
		return new ItemStack(Material.valueOf(a[i].toUpperCase()), a.length > i + 1 ? Integer.parseInt(a[i + 1]) : 1);
	}

	void print(String text) {
		out.println(ChatColor.stripColor(text));
	}

	void show(Inventory inv) {
		StringBuilder b = new StringBuilder("== " + inv.getTitle() + " (" + inv.getSize() + ") ==");
		for (int i = 0; i < inv.getSize(); i++) {
			ItemStack it = inv.getItem(i);
			if (it == null)
				continue;
			ItemMeta m = it.getItemMeta();
			b.append("\n  ").append(i).append(": ").append(it.getType()).append(':').append(it.getDurability()).append(" x").append(it.getAmount());
			if (m.getDisplayName() != null)
				b.append(" '").append(m.getDisplayName()).append('\'');
			if (m.getLore() != null)
				b.append(" [").append(String.join(" | ", m.getLore())).append(']');
			if (m instanceof SkullMeta && ((SkullMeta) m).getOwner() != null)
				b.append(" owner ").append(((SkullMeta) m).getOwner());
			if (m instanceof BookMeta)
				for (String page : ((BookMeta) m).getPages())
					b.append("\n    page: ").append(page.replaceAll("\\s*\n\\s*", " "));
		}
		print(b.toString());
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] parts = commandLine.split(" ");
		PluginCommand command = commands.get(parts[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
	}

	public void registerCommands(JavaPlugin plugin) {
		for (Map.Entry<?, ?> e : plugin.getDescription().getCommands().entrySet()) {
			Map<?, ?> c = e.getValue() instanceof Map ? (Map<?, ?>) e.getValue() : Collections.emptyMap();
			String name = String.valueOf(e.getKey()).toLowerCase();
			List<String> aliases = PluginDescriptionFile.list(c.get("aliases"));
			PluginCommand command = new PluginCommand(c.get("usage") == null ? "/" + name : String.valueOf(c.get("usage")), plugin);
			// The first plug-in to claim a name or alias keeps it, and no plugin:command fallback
			// label is registered, unlike Bukkit's command map.
			commands.putIfAbsent(name, command);
			for (String alias : aliases)
				commands.putIfAbsent(alias.toLowerCase(), command);
		}
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		// Always the one player made in the constructor, whereas a server lists whoever has
		// joined.
		return Collections.singletonList(player);
	}

	public Player getPlayerExact(String name) {
		return player.getName().equalsIgnoreCase(name) ? player : null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ScheduledExecutorService getScheduler() {
		return scheduler;
	}

	public Logger getLogger() {
		return logger;
	}
}
