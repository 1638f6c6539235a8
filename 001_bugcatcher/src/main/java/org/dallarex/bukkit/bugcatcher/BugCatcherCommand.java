/*
 * Handles the /bugs command and the inventory menus that browse captured bug records. onCommand
 * requires a player holding bugcatcher.admin, then dispatches on the first argument: showlog pages
 * one record into chat, hideexternal and hide edit that player's AlertManager, throw builds and
 * prints a throwable by class name, and anything else opens the main menu. The menus read record
 * lists from plugin.cages and change the shared settings on plugin.handler; manage and add reopen
 * each other after each change. A record can also be handed out as a written book, with its text
 * cut into chunks by pages.
 */
package org.dallarex.bukkit.bugcatcher;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.ChatPaginator;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.dallarex.api.userinterface.InterfaceBuilder;
import org.dallarex.api.userinterface.ItemEvent;
import org.dallarex.api.userinterface.ItemSlot;
import org.dallarex.api.userinterface.Paginator;
import org.dallarex.api.userinterface.templates.InterfacePaginator;

public final class BugCatcherCommand implements CommandExecutor{
	/**
	 * Owning plugin; its handler holds the shared settings, ignored-plugin list and stack-trace
	 * printer, and its cages hold the record lists the menus read.
	 */
	final BugCatcher plugin;
	
	BugCatcherCommand(BugCatcher plugin)
	{
		this.plugin = plugin;
	}
	
	/**
	 * Cuts the list into pages of 15 rows and returns page num; showlog passes its one-based page
	 * number minus one. A page with no rows comes back as null rather than an empty list, which
	 * showlog uses to decide whether a forward arrow is offered.
	 */
	public List<String> getPage(int num, List<String> list)
	{
		Paginator pag = new Paginator(list, 15);
		List<String> now = pag.paginate(num);
		if (now.isEmpty()) return null;
		return now;
	}
	
	/**
	 * Stand-alone entry point that posts a fixed text to the paste service and prints the returned
	 * address; it never touches the server.
	 */
	public static void main(String[] args) throws Throwable
	{
		System.out.println(pasteHastebin("jsut a tset"));
	}
	
	/**
	 * Posts text as the raw request body, reads the first response line as JSON, and returns the
	 * service address with its "key" appended. The address is the system property
	 * bugcatcher.paste, https://hastebin.com/ by default.
	 */
	public static String pasteHastebin(String text) throws IOException, ParseException
	{
		// Read on every call, so a changed property applies to the next paste; the key is appended
		// directly, so a value without a trailing slash runs the key onto the last path segment.
		String service = System.getProperty("bugcatcher.paste", "https://hastebin.com/");
		HttpURLConnection connection = (HttpURLConnection) new URL(service).openConnection();
	    connection.setRequestMethod("POST");

	    connection.setDoOutput(true);
	    connection.setDoInput(true);

	    // The body is the raw UTF-8 bytes with no content type set, and it must be fully written
	    // and closed before getInputStream reads the reply.
	    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
	    dos.write(text.getBytes(StandardCharsets.UTF_8));
	    dos.flush();
	    dos.close();

	    BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));

	    JSONParser parse = new JSONParser();
	    // Only the first reply line is parsed, so the reply must be a one-line JSON object;
	    // malformed text raises ParseException and a non-object value ClassCastException.
	    JSONObject jObj = (JSONObject) parse.parse(rd.readLine());
	    rd.close();

	    // A reply without a key still returns, with the text null appended by string
	    // concatenation.
	    return service + jObj.get("key");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Translates the &-codes into colour codes once, for every reply below.
		String prefix = ChatColor.translateAlternateColorCodes('&', "&8[&bBugCatcher&8] &7");
		// The outer catch turns any unexpected Throwable into a chat message plus a console trace,
		// and every path returns true, so Bukkit never prints the command's usage text.
		try{
			// Console senders are refused because every branch below needs a Player, for chat
			// components, AlertManager or an inventory menu.
			if (!(sender instanceof Player))
			{
				sender.sendMessage(prefix + "You must be a player to do this");
				return true;
			}
			
			// The permission guards every subcommand, the plain menu included.
			if (!sender.hasPermission("bugcatcher.admin"))
			{
				sender.sendMessage(prefix + "Plugin by ExampleDev. You dont have permission to do this");
				return true;
			}
			
			Player p = (Player) sender;
			
			if (args.length > 0)
			{
				if (args[0].equalsIgnoreCase("showlog"))
				{
					if (args.length > 1)
					{
						try{
							// A non-numeric ID or page both end in the NumberFormatException
							// handler below.
							long bugID = Long.parseLong(args[1]);
							BugData log = BugData.getByID(bugID);
							
							if (log == null)
							{
								sender.sendMessage(prefix + "BugData not found :(");
								return true;
							}
							
							// Pages are one-based in the command; page 3 asks getPage for index 2,
							// which with 15 rows per page covers wrapped rows 31 to 45.
							int page = 1;
							
							if (args.length > 2)
								page = Integer.parseInt(args[2]);
							
							// Plain placeholder used in an arrow position when there is no page to
							// move to.
							TextComponent stay = new TextComponent(color("&d--"));
							
							TextComponent next = new TextComponent(color("&d&l>>"));
							next.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(color("&eClick here to go to the next page"))}));
							// Clicking reruns the command with page+1, so paging keeps no state;
							// the ID is reused exactly as typed.
							next.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bugs showlog " + args[1] + " " + (page+1)));
							
							TextComponent back = new TextComponent(color("&d&l<<"));
							back.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(color("&eClick here to go to the previous page"))}));
							back.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bugs showlog " + args[1] + " " + (page - 1)));
							
							TextComponent mid = new TextComponent(color("&5&m-------&7 &dBug Catcher &5&m-------"));
							
							TextComponent base = new TextComponent();
							
							/*
							 * Rows per page = 15 rows.
							 */
							
							ArrayList<String> prefinal = new ArrayList<String>();
							
							// Each section is one string here; long entries, the stack trace above
							// all, become several chat rows only at the word-wrapping step below.
							prefinal.add(color("&b&lThrowable Details"));
							prefinal.add(color("&3") + log.getThrowable());
							prefinal.add(color("&b&lDate, Time, and ID"));
							prefinal.add(color("&3") + log.getTime());
							prefinal.add(color("&3ID: " + log.getID()));
							prefinal.add(color("&b&lRelated Plugins"));
							prefinal.add(describePlugins(log.getRelatedPlugins()));
							prefinal.add(color("&b&lStack Traces"));
							
							// Kept in its own variable because the same text is offered as the
							// copy suggestion at the end.
							String copyableText = plugin.handler.printStackTrace(log.getThrowable());
							prefinal.add(color("&3") + copyableText);
							
							ArrayList<String> newfinal = new ArrayList<String>();
							
							for (String s : prefinal)
							{
								// Wrapping at 55 characters happens before paging, so the 15-row
								// pages count wrapped rows, not sections.
								newfinal.addAll(Arrays.asList(ChatPaginator.wordWrap(s, 55)));
							}
							
							// now is the requested page and nextPage the one after it; a null
							// nextPage swaps the forward arrow for the placeholder.
							List<String> now = getPage(page - 1, newfinal);
							List<String> nextPage = getPage(page, newfinal);
							
							// The back arrow is shown for any page above 1, even one beyond the
							// last page.
							if (page > 1)
								base.addExtra(back);
							else
								base.addExtra(stay);
							
							base.addExtra(mid);
							
							if (nextPage == null)
								base.addExtra(stay);
							else
								base.addExtra(next);
							
							// The header with its arrows is sent before the rows so it sits above
							// the page text.
							p.spigot().sendMessage(base);
							
							// A page past either end has no rows.
							if (now != null)
								for (String s : now)
									sender.sendMessage(s);
							
							TextComponent copy = new TextComponent(color("&2[Publish StackTraces]"));
							copy.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(color("&eClick here to copy all of the stack traces"))}));
							// SUGGEST_COMMAND places the full trace in the player's chat input
							// instead of running it, so it can be copied from there.
							copy.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, copyableText));
							
							p.spigot().sendMessage(copy);
							
							return true;
						}catch(NumberFormatException e)
						{
							sender.sendMessage(prefix + "Try number! " + e);
							return true;
						}
					}
					sender.sendMessage(prefix + "Show a log. Usage: /bugs showlog <ID> [page]");
					return true;
				}
				if (args[0].equalsIgnoreCase("hideexternal"))
				{
					// Flips a per-player flag held by the AlertManager for p and echoes the new
					// value.
					AlertManager man = AlertManager.get(p);
					man.external = !man.external;
					
					sender.sendMessage(prefix + "Listening external : " + man.external);
					return true;
				}
				if (args[0].equalsIgnoreCase("hide"))
				{
					if (args.length > 1)
					{
						// Every argument after hide is taken as a plugin name, so several can be
						// given at once.
						ArrayList<String> list = new ArrayList<String>(Arrays.asList(args[1]));
						for (int i = 2; i < args.length; i++)
							list.add(args[i]);
						
						AlertManager man = AlertManager.get(p);
						ArrayList<String> success = new ArrayList<String>();
						
						// Loops over a copy of man.plugin so entries can be removed mid-loop;
						// matching ignores case, the reported name keeps its stored spelling, and
						// names that match nothing are skipped without a message.
						for (String s : list)
							for (String f : new ArrayList<String>(man.plugin))
								if (f.equalsIgnoreCase(s))
								{
									man.plugin.remove(f);
									success.add(f);
								}
						
						sender.sendMessage(prefix + "You are no longer ignoring to plugin: " + success);
						return true;
					}
					
					sender.sendMessage(prefix + "Hide plugin alert. Usage: /bugs hide <PLUGIN>");
					return true;
				}
				if (args[0].equalsIgnoreCase("throw"))
				{
					if (args.length > 1)
					{
						// Stays null when no message words follow the class name; otherwise each
						// word gets a trailing space, so "throw java.lang.RuntimeException a b"
						// yields the message "a b ".
						String appended = null;
						
						if (args.length > 2)
						{
							appended = new String();
							for (int i = 2; i < args.length; i++)
								appended = appended + args[i] + " ";
						}
						
						try{
							// Loads the class by fully qualified name; newInstance needs an
							// accessible no-argument constructor, and any failure here, an unknown
							// class included, lands in the catch of this branch.
							Class<?> t = Class.forName(args[1]);
							if (Throwable.class.isAssignableFrom(t))
							{
								Throwable f = (Throwable) t.newInstance();
								
								try{
									// Writes Throwable's private detailMessage field directly,
									// since the no-argument constructor offers no way to set a
									// message; getField is tried second, and if both fail the
									// player is told and the throwable is still printed.
									Field field = Throwable.class.getDeclaredField("detailMessage");
									field.setAccessible(true);
									field.set(f, appended);
								}catch(Throwable t2)
								{
									try{
										Field field = Throwable.class.getField("detailMessage");
										field.setAccessible(true);
										field.set(f, appended);
									}catch(Throwable t3)
									{
										sender.sendMessage(prefix + "Cant use the message! " + t2 + " & " + t3);
									}
								}
								
								// The throwable is printed, not thrown, so the command still
								// finishes normally.
								f.printStackTrace();
								
								sender.sendMessage(prefix + "Thrown! " + f);
								return true;
							} else
							{
								sender.sendMessage(prefix + "That class is not a throwable class! " + t + " is from superclass " + t.getSuperclass());
								return true;
							}
						}catch(Throwable t)
						{
							sender.sendMessage(prefix + "Cant do that! " + t);
							return true;
						}
					}
					
					sender.sendMessage(prefix + "Usage: /bug throw <Exception class> <Message>");
					return true;
				}
			}
					
			// No arguments and an unknown subcommand both fall through to the main menu.
			open(p);
			return true;
		} catch (Throwable t)
		{
			sender.sendMessage(prefix + "Unhandled error :( " + t);
			t.printStackTrace();
			return true;
		}
	}
	
	/**
	 * Builds a one-row menu with seven buttons in slots 0 to 6; each click handler captures p, and
	 * both toggles reopen the menu so the dye colour and Currently line show the new value.
	 */
	public void open(Player p)
	{
		InterfaceBuilder builder = new InterfaceBuilder();
		
		builder.title("&1Bug Catcher");
		builder.size(9);
		
		builder.add(new ItemSlot(Material.BOOKSHELF)
				.name("&aUniversal")
				.lore(new String[]{"&7Shows all BUGS"})
				.setSlot(0)
				.setExecutor(new ItemEvent(){
					@Override
					public boolean run(InventoryClickEvent e)
					{
						show(p, "Universal", plugin.cages.getUniversal());
						return true;
					}
				}));
		
		builder.add(new ItemSlot(Material.BOOKSHELF)
				.name("&aExternal")
				.lore(new String[]{"&7Shows all bugs that", "&7not from any plugins"})
				.setSlot(1)
				.setExecutor(new ItemEvent(){
					@Override
					public boolean run(InventoryClickEvent e)
					{
						show(p, "External", plugin.cages.getExternal());
						return true;
					}
				}));
		
		builder.add(new ItemSlot(Material.BOOKSHELF)
				.name("&aPlugins")
				.lore(new String[]{"&7Shows all bugs that", "&7coming from plugins"})
				.setSlot(2)
				.setExecutor(new ItemEvent(){
					@Override
					public boolean run(InventoryClickEvent e)
					{
						showPlugins(p);
						return true;
					}
				}));
		
		builder.add(new ItemSlot(Material.COMMAND_MINECART)
				.name("&aIgnored Plugins")
				.lore(new String[]{"&7Manage all ignored plugins"})
				.setSlot(3)
				.setExecutor(new ItemEvent(){
					@Override
					public boolean run(InventoryClickEvent e)
					{
						manage(p);
						return true;
					}
				}));
		
		// Dye data value 10 marks the setting on and 8 off; the flag lives on the shared handler,
		// not per player.
		builder.add(new ItemSlot(Material.INK_SACK, 1, plugin.handler.ignoreExternal ? (short) 10 : (short) 8)
				.name("&aToggle Ignore External")
				.lore(new String[]{"&7Toggle between ignoring external bugs",
						"&7Currently: &b" + (plugin.handler.ignoreExternal ? "Ignored" : "Cares")})
				.setExecutor(new ItemEvent(){
					@Override
					public boolean run(InventoryClickEvent e)
					{
						plugin.handler.ignoreExternal = !plugin.handler.ignoreExternal;
						open(p);
						return true;
					}
				})
				.setSlot(4));
		
		builder.add(new ItemSlot(Material.INK_SACK, 1, plugin.handler.logToConsole ? (short) 10 : (short) 8)
				.name("&aToggle Log Console")
				.lore(new String[]{"&7Toggle between showing bugs on console",
						"&7Currently: &b" + (plugin.handler.logToConsole ? "Honest" : "Lie")})
				.setExecutor(new ItemEvent(){
					@Override
					public boolean run(InventoryClickEvent e)
					{
						plugin.handler.logToConsole = !plugin.handler.logToConsole;
						open(p);
						return true;
					}
				})
				.setSlot(5));
		
		builder.add(new ItemSlot(Material.REDSTONE)
				.name("&aAlert preferences")
				.lore(new String[]{"&7Manage your alert preferences"})
				.setSlot(6)
				.setExecutor(new ItemEvent(){
					@Override
					public boolean run(InventoryClickEvent e)
					{
						AlertManager.edit(p);
						return true;
					}
				}));
		
		builder.build().open(p);
	}
	
	/**
	 * Lists each ignored name that still resolves to a loaded plugin, followed by an Add button; a
	 * name with no loaded plugin stays in the list but gets no item here.
	 */
	public void manage(Player p)
	{
		ArrayList<ItemSlot> slots = new ArrayList<ItemSlot>();
		
		// Iterates a copy because the right-click handler removes from ignoredPlugins and rebuilds
		// this menu.
		for (String s : new ArrayList<String>(plugin.handler.ignoredPlugins))
		{
			Plugin pl = Bukkit.getPluginManager().getPlugin(s);
			if (pl == null)
				continue;
			slots.add(new ItemSlot(Material.COMMAND)
					.name("&a" + s)
					.lore(new String[]{"&7Author: &b" + pl.getDescription().getAuthors(),
							"&7Version: &b" + pl.getDescription().getVersion(),
							"&7Description: &b" + abbreviate(pl.getDescription().getDescription()),
							"&7",
							"&eRight Click to remove this from the list"})
					.setExecutor(new ItemEvent()
					{
						@Override
						public boolean run(InventoryClickEvent e)
						{
							if (e.isRightClick())
							{
								// Removes the exact stored name s, then reopens the menu so the
								// item disappears.
								plugin.handler.ignoredPlugins.remove(s);
								manage(p);
							}
							return true;
						}
					}));
		}
		
		slots.add(new ItemSlot(Material.NETHER_STAR)
				.name("&aAdd")
				.setExecutor(new ItemEvent()
				{
					@Override
					public boolean run(InventoryClickEvent e)
					{
						add(p);
						return true;
					}
				}));
		
		InterfacePaginator.create("&1Ignored Plugins", slots).open(p);
	}
	
	/**
	 * Offers every loaded plugin whose exact name is not yet ignored; any click adds it and
	 * returns to manage.
	 */
	public void add(Player p)
	{
		ArrayList<ItemSlot> slots = new ArrayList<ItemSlot>();
		
		for (Plugin pl : Bukkit.getPluginManager().getPlugins())
		{
			if (plugin.handler.ignoredPlugins.contains(pl.getName()))
				continue;
			
			if (pl == null)
				continue;
			
			slots.add(new ItemSlot(Material.COMMAND)
					.name("&a" + pl.getName())
					.lore(new String[]{"&7Author: &b" + pl.getDescription().getAuthors(),
							"&7Version: &b" + pl.getDescription().getVersion(),
							"&7Description: &b" + abbreviate(pl.getDescription().getDescription()),
							"&7",
							"&eLeft Click to add this plugin to the ignored Plugins list"})
					.setExecutor(new ItemEvent()
					{
						@Override
						public boolean run(InventoryClickEvent e)
						{
							plugin.handler.ignoredPlugins.add(pl.getName());
							manage(p);
							return true;
						}
					}));
		}
		
		// When every plugin is already ignored the inventory is closed instead of opening an empty
		// paginator.
		if (slots.isEmpty())
		{
			p.sendMessage(color("&8[&cBugCatcher&8]&7 All plugins already ignored :("));
			p.closeInventory();
			return;
		}
		
		InterfacePaginator.create("&1Add Plugin To Ignore", slots).open(p);
	}
	
	public String color(String s)
	{
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	/**
	 * Lists plugins that are not ignored and have at least one record; getFromPlugin is called
	 * again for the count and on click, so the click shows the records as they are at that moment.
	 */
	public void showPlugins(Player p)
	{
		ArrayList<ItemSlot> slots = new ArrayList<ItemSlot>();

		for (Plugin pl : Bukkit.getPluginManager().getPlugins())
		{
			if (plugin.handler.ignoredPlugins.contains(pl.getName()))
				continue;
			
			if (plugin.cages.getFromPlugin(pl).isEmpty())
				continue;
			
			if (pl == null)
				continue;
			
			slots.add(new ItemSlot(Material.COMMAND)
					.name("&a" + pl.getName())
					.lore(new String[]{"&7Author: &b" + pl.getDescription().getAuthors(),
							"&7Version: &b" + pl.getDescription().getVersion(),
							"&7Description: &b" + abbreviate(pl.getDescription().getDescription()),
							"&7Total Bugs: &b" + plugin.cages.getFromPlugin(pl).size(),
							"&7",
							"&eLeft Click to show plugin bugs"})
					.setExecutor(new ItemEvent()
					{
						@Override
						public boolean run(InventoryClickEvent e)
						{
							show(p, pl.getName(), plugin.cages.getFromPlugin(pl));
							return true;
						}
					}));
		}
		
		if (slots.isEmpty())
		{
			p.sendMessage(color("&8[&cBugCatcher&8]&7 All plugin is fine :)"));
			p.closeInventory();
			return;
		}
		
		InterfacePaginator.create("&1Bug Logs - Plugins", slots).open(p);
	}
	
	/**
	 * Turns each record into a book item: left click replays it through showlog at page 1, right
	 * click hands the clicker a written book with the same details.
	 */
	public void show(Player p, String type, final List<BugData> ts)
	{
		ArrayList<ItemSlot> slots = new ArrayList<ItemSlot>();
		
		for (final BugData d : ts)
			slots.add(new ItemSlot(Material.BOOK)
					.name(color("&a") + "ID: " + d.getID() + " > " + abbreviate(d.getThrowable()))
					.lore(new String[]{"&e" + d.getTime(),
							"&7Total: &b" + d.getRelatedPlugins().size() + " plugins related",
							"&7",
							"&dLeft Click to show the log in chat",
							"&dRight Click to get the Book Log"})
					.setExecutor(new ItemEvent()
					{
						@Override
						public boolean run(InventoryClickEvent e)
						{
							// The menu is closed first for either click, so the chat output or the
							// book is seen outside it.
							e.getWhoClicked().closeInventory();
							if (e.isRightClick())
							{
								ItemSlot book = new ItemSlot(Material.WRITTEN_BOOK)
								.name("&aBug Log")
								.lore(new String[]{"&7Contains server biggest secret",
										"&7Dont tell anyone!"});
								book.bookmeta(meta -> {
									meta.setAuthor("Bug Catcher");
									// The book opens with a title page and a throwable page;
									// related plugins and the stack trace each start on fresh
									// pages cut by pages(), so a 300-character trace section fills
									// pages of 131, 131 and 38 characters.
									ArrayList<String> pages = new ArrayList<String>(Arrays.asList(new String[]{
											color("\n\n\n\n\n\n&1Bug Log - Bug Catcher\n\n\n\n\n&8"),
											color("&1Throwable Details\n&0") + d.getThrowable()
									}));
									
									String relpl = color("&1Related Plugins\n&0") + describePlugins(d.getRelatedPlugins());
									pages.addAll(BugCatcherCommand.pages(relpl));
									String bugs = color("&1Stack Traces\n&0") + stackTraceOf(d.getThrowable());
									pages.addAll(BugCatcherCommand.pages(bugs));
									meta.setPages(pages);
								});
								e.getWhoClicked().getInventory().addItem(book);
								e.getWhoClicked().sendMessage(color("&8[&bBugCatcher&8] &7You received the BugLog! Check your inventory!"));
							}
							else if (e.isLeftClick())
								p.performCommand("bugs showlog " + d.getID() + " 1");
							return true;
						}
					}));
		
		if (slots.isEmpty())
		{
			p.sendMessage(color("&8[&cBugCatcher&8]&7 Theres nothing to show here :("));
			p.closeInventory();
			return;
		}
		
		InterfacePaginator.create("&1Bug Logs - " + type, slots).open(p);
	}
	
	/*
	 * Splits text into book pages of at most 131 characters each.
	 */
	public static List<String> pages(String text)
	{
		ArrayList<String> done = new ArrayList<String>();
		int pos = 0;
		char[] chars = text.toCharArray();
		String page = new String();
		for (int i = 0; i < chars.length; i++)
		{
			page = page + chars[i];
			// pos counts the characters already on the page before the current one, so a page
			// closes at 131 characters or at the last character; empty text yields an empty list.
			if (pos >= 130 || i + 1 >= chars.length)
			{
				done.add(page);
				page = new String();
				pos = 0;
			} else
				pos = pos + 1;
		}
		return done;
	}
	
	public String stackTraceOf(Throwable t)
	{
		return plugin.handler.printStackTrace(t);
	}
	
	/**
	 * Works on any object via toString; null becomes ?, and text over 40 characters keeps its
	 * first 40 plus ..., so 45 characters become 43.
	 */
	public String abbreviate(Object text)
	{
		if (text == null)
			return "?";
		return text.toString().length() > 40 ? text.toString().substring(0, 40) + "..." : text.toString();
	}
	
	/**
	 * Joins plugin names with grey commas, each green when enabled and red when disabled, with
	 * first suppressing the comma before the first name; an empty list gives an empty string.
	 */
	public String describePlugins(List<? extends Plugin> pl)
	{
		String appender = new String();
		boolean first = true;
		for (Plugin p : pl)
		{
			if (first)
			{
				first = false;
				appender = appender + (p.isEnabled() ? color("&2") + p.getName() : color("&4") + p.getName());
			}
			else
				appender = appender + color("&7,") + (p.isEnabled() ? (color("&2") + p.getName()) : (color("&4") + p.getName()));
		}
		return appender;
	}
}
