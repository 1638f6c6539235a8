/*
 * Drives the BugCatcher plug-in end to end through TestServer. Each test starts a server in a
 * fresh folder, feeds it console lines such as chat commands and inventory clicks, and checks the
 * text printed since the previous call. Throwables are raised by hand: printed to standard error,
 * logged through java.util.logging, or left uncaught on a thread. The tests then read them back
 * through the /bug menu, /bugs showlog and alerts. Filing happens on another thread, so tests
 * sleep briefly or poll with runUntil and await. Some tests reach the plug-in's handler, listener
 * and stream types by reflection through its own class loader.
 */
package org.dallarex.bukkit.bugcatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.Plugin;
import org.dallarex.stubs.pasteserver.PasteServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BugCatcherTest {
	/**
	 * JUnit gives each test a new empty folder, so settings and bug data written by one test do
	 * not carry into the next.
	 */
	@TempDir
	Path dir;

	/** A throwable whose only plug-in or server frame lies in its cause, in that class. */
	static Exception caused(String message, String type) {
		Exception cause = new IllegalArgumentException("inner");
		// The cause's trace is replaced by a single frame named after type, so that name is the
		// only frame the plug-in can match against a plug-in's classes.
		cause.setStackTrace(new StackTraceElement[] {new StackTraceElement(type, "run", "Some.java", 1)});
		return new RuntimeException(message, cause);
	}

	/** A throwable whose only plug-in frame lies in its cause, in a class of UserInterfaceAPI. */
	static Exception causedInUserInterfaceAPI() {
		// ItemSlot is used only as a class name inside a StackTraceElement; nothing is loaded for
		// it.
		return caused("outer", "org.dallarex.api.userinterface.ItemSlot");
	}

	@Test
	void withoutUserInterfaceAPIOnlyTheMessage() throws Exception {
		// Only the BugCatcher jar is copied in, so UserInterfaceAPI is absent at startup.
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER)) {
			String out = s.read();
			// Startup asks for the install and does not begin monitoring, /bug opens no menu, and
			// the stop must not end in an 'Unable to disable' error.
			assertTrue(out.contains("PLEASE INSTALL UserInterfaceAPI"), out);
			assertFalse(out.contains("Begin Monitoring"), out);
			out = s.run("/bug");
			assertFalse(out.contains("== Bug Catcher"), out);
			out = s.stop();
			assertFalse(out.contains("Unable to disable"), out);
		}
	}

	@Test
	void settingsAndAlertPreferencesWrittenOnStopAndReadBack() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			// Slots 4, 5 and 6 of the /bug menu flip three settings. The stop must then write them
			// to config.yml, with the player's name under manager.
			s.run("/bug", "click 4", "click 5", "click 6", "click 2");
			s.stop();
			String config = s.file("plugins/BugCatcher/config.yml");
			assertTrue(config.contains("ignoreExternal: true") && config.contains("logToConsole: false") && config.contains("manager: Steve"), config);
			// A second start on the same folder reads back the config the stop wrote.
			s.start();
			// The menu now shows the saved values as Ignored and Lie, and slot 6 reports Cares.
			String out = s.run("/bug");
			assertTrue(out.contains("Currently: Ignored") && out.contains("Currently: Lie"), out);
			out = s.run("click 6");
			assertTrue(out.contains("Currently: Cares"), out);
		}
	}

	@Test
	void throwCommand() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			// Three refusals: no class name, a class that is not a Throwable, and a name that
			// resolves to no class.
			assertTrue(s.run("/bug throw").contains("Usage: /bug throw"));
			assertTrue(s.run("/bug throw java.lang.String").contains("That class is not a throwable class!"));
			assertTrue(s.run("/bug throw no.such.Thing").contains("Cant do that!"));
			// The words after the class name become the message, here 'two words'.
			String out = s.run("/bug throw java.lang.IllegalStateException two words");
			assertTrue(out.contains("Thrown! java.lang.IllegalStateException: two words"), out);
			// The printed trace includes a frame in the command's onCommand.
			assertTrue(out.contains("\tat org.dallarex.bukkit.bugcatcher.BugCatcherCommand.onCommand"), out);
			// The bug is filed on another thread, so showlog for the first bug is repeated until
			// its Related Plugins section appears.
			out = s.runUntil("/bugs showlog 0", "Related Plugins");
			// BugCatcher, whose command frame is in the trace, is the only related plug-in.
			assertTrue(out.contains("[Steve] Related Plugins\n[Steve] BugCatcher\n"), out);
		}
	}

	@Test
	void catchesUncaughtAndLoggedThrowablesFiledByPluginOrExternal() throws Exception {
		// The default handler is set before the server starts, so the test can see whether
		// uncaught throwables still reach the handler that was there first.
		List<Throwable> before = new CopyOnWriteArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((th, e) -> before.add(e));
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			Thread t = new Thread(() -> {
				throw new IllegalStateException("uncaught");
			});
			t.start();
			t.join();
			// Exactly one delivery shows the earlier handler still received the thread's exception
			// after the plug-in started.
			assertEquals(1, before.size());
			// Logged with a cause in UserInterfaceAPI, so it should be filed under that plug-in
			// rather than as external.
			Logger.getLogger("test").log(Level.SEVERE, "logged", causedInUserInterfaceAPI());
			// A frame in the plug-ins' common base class names none of them.
			caused("base", "org.bukkit.plugin.java.JavaPlugin").printStackTrace();
			// Gives the filing thread time before the menus are read.
			Thread.sleep(300);
			String out = s.run("/bug", "click 1");
			// The list from click 1 holds the uncaught and the JavaPlugin throwables. The message
			// 'uncaught' is cut to seven characters plus '...'.
			assertTrue(out.contains("> java.lang.IllegalStateException: uncaugh...") && out.contains("> java.lang.RuntimeException: base"), out);
			// The UserInterfaceAPI bug is kept out of that list.
			assertFalse(out.contains("> java.lang.RuntimeException: outer"), out);
			out = s.run("/bug", "click 2");
			// The plug-in list from click 2 shows UserInterfaceAPI with one bug, and its click 0
			// opens that bug.
			assertTrue(out.contains("'UserInterfaceAPI'") && out.contains("Total Bugs: 1"), out);
			out = s.run("click 0");
			assertTrue(out.contains("> java.lang.RuntimeException: outer"), out);
			s.stop();
			// After the stop a default handler is still set.
			assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
		} finally {
			// Cleared even when an assertion fails, so the handler does not leak into later tests
			// in the same JVM.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	@Test
	void ignoredPluginsAndIgnoredExternalKeepBugsOutOfTheLists() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			// Slot 3 leads to the ignore menus. The add list offers UserInterfaceAPI, and picking
			// it puts it in the ignored list.
			String out = s.run("/bug", "click 3", "click 0");
			assertTrue(out.contains("== Add Plugin To Ignore") && out.contains("0: COMMAND:0 x1 'UserInterfaceAPI'"), out);
			out = s.run("click 0");
			assertTrue(out.contains("== Ignored Plugins") && out.contains("0: COMMAND:0 x1 'UserInterfaceAPI'"), out);
			// Slot 4 turns on ignoring external bugs.
			s.run("/bug", "click 4");
			// One bug for the ignored plug-in and one with no plug-in frame; neither may reach the
			// universal list.
			causedInUserInterfaceAPI().printStackTrace();
			new IllegalStateException("external").printStackTrace();
			Thread.sleep(300);
			out = s.run("/bug", "click 0");
			assertTrue(out.contains("Theres nothing to show here"), out);
			// After a right click on entry 0, slot 0 of the ignored list holds a NETHER_STAR in
			// place of UserInterfaceAPI.
			out = s.run("/bug", "click 3", "click 0 RIGHT");
			assertTrue(out.contains("== Ignored Plugins (54) ==\n  0: NETHER_STAR"), out);
			// Adding the installed plug-ins in turn through the add list leaves none to offer.
			out = s.run("click 0", "click 0", "click 1", "click 0", "click 2");
			assertTrue(out.contains("All plugins already ignored"), out);
		}
	}

	@Test
	void menuShowsLogInChatOrAsBook() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			s.run("/bug throw java.lang.IllegalStateException boom");
			s.runUntil("/bugs showlog 0", "Related Plugins");
			// A left click on a bug prints its log to chat.
			String out = s.run("/bug", "click 0", "click 0");
			assertTrue(out.contains("== Bug Logs - Universal") && out.contains("Throwable Details"), out);
			// A right click gives the log as a written book instead, checked in the player's own
			// inventory.
			out = s.run("/bug", "click 0", "click 0 RIGHT", "inv self");
			assertTrue(out.contains("You received the BugLog!") && out.contains("WRITTEN_BOOK:0 x1 'Bug Log'"), out);
			assertTrue(out.contains("page: Throwable Details java.lang.IllegalStateException: boom"), out);
		}
	}

	@Test
	void showlogPages() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			s.run("/bug throw java.lang.IllegalStateException paged");
			String out = s.runUntil("/bugs showlog 0", "Related Plugins");
			// The first page has only a forward link to page 2; the braces hold the command a
			// click on the text runs.
			assertTrue(out.contains("[Steve] --------- Bug Catcher ------->>{/bugs showlog 0 2}"), out);
			// Walks forward while a page still has a '>>' link, so the loop ends on the last page.
			int page = 2;
			while ((out = s.run("/bugs showlog 0 " + page)).contains(">>{"))
				page++;
			// The last page has only the back link to the page before it.
			assertTrue(out.contains("<<{/bugs showlog 0 " + (page - 1) + "}------- Bug Catcher ---------\n"), out);
			// An index with no bug and a non-number are both refused.
			assertTrue(s.run("/bugs showlog 7").contains("BugData not found"));
			assertTrue(s.run("/bugs showlog x").contains("Try number!"));
		}
	}

	@Test
	void logToConsoleOffHidesTheTrace() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			// Slot 5 turns console logging off, shown as Lie.
			String out = s.run("/bug", "click 5");
			assertTrue(out.contains("Currently: Lie"), out);
			out = s.run("/bug throw java.lang.IllegalStateException quiet");
			assertTrue(out.contains("Thrown!"), out);
			// With no tab-indented frame lines, the trace stayed off the console although the
			// command still reported the throw.
			assertFalse(out.contains("\tat "), out);
		}
	}

	@Test
	void alertsForListenedPluginsAndExternal() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			// Through slot 6's alert menu BugCatcher is added to the listened plug-ins, the first
			// of 54 slots.
			String out = s.run("/bug", "click 6", "click 4", "click 0", "click 2");
			assertTrue(out.contains("== Listened Plugins (54) ==\n  0: COMMAND:0 x1 'BugCatcher'"), out);
			s.run("/bug throw java.lang.IllegalStateException alerted");
			// The alert is sent from the filing thread, so it is awaited rather than read at once.
			out = s.await("Bug Detected");
			// The alert offers the log of bug 0 at page 1, and a hide command for the plug-in.
			assertTrue(out.contains("Bug Detected: BugCatcher [SHOW LOG] {/bugs showlog 0 1}[HIDE]{/bugs hide BugCatcher}"), out);
			assertTrue(s.run("/bugs showlog 0 1").contains("alerted"));
			// After the hide, the next throw from BugCatcher raises no alert.
			assertTrue(s.run("/bugs hide BugCatcher").contains("no longer ignoring to plugin: [BugCatcher]"));
			s.run("/bug throw java.lang.IllegalStateException silent");
			Thread.sleep(300);
			assertFalse(s.read().contains("Bug Detected"));
			// Slot 2 of the alert menu turns on alerts for external bugs, which the next print
			// triggers.
			s.run("/bug", "click 6", "click 2");
			new IllegalStateException("outside").printStackTrace();
			out = s.await("Bug Detected");
			assertTrue(out.contains("[HIDE]{/bugs hideexternal}"), out);
			assertTrue(s.run("/bugs hideexternal").contains("Listening external : false"));
			out = s.run("/bug", "click 6", "click 4", "click 0", "click 0");
			// Both plug-ins are listened again; a right click on entry 1 removes BugCatcher.
			assertTrue(out.contains("0: COMMAND:0 x1 'UserInterfaceAPI'") && out.contains("1: COMMAND:0 x1 'BugCatcher'"), out);
			out = s.run("click 1 RIGHT");
			assertFalse(out.contains("'BugCatcher'"), out);
			// After this sequence, slot 6's menu reports Ignored again.
			out = s.run("/bug", "click 6", "click 2", "click 0", "/bug", "click 6");
			assertTrue(out.contains("Currently: Ignored"), out);
		}
	}

	@Test
	void senderChecks() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			// From the console the player-only command is refused.
			assertTrue(s.run("console bug").contains("You must be a player to do this"));
			// deop takes away operator status, so /bug answers with the credit and a refusal and
			// opens no menu (no '==' header).
			String out = s.run("deop", "/bug");
			assertTrue(out.contains("Plugin by ExampleDev. You dont have permission to do this"), out);
			assertFalse(out.contains("=="), out);
		}
	}

	/** A handler made while System.err is already wrapped still gets a stream that prints. */
	@Test
	void streamWrapsAWrappedStream() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			// BugCatcher's classes belong to its plug-in class loader, so they are reached by name
			// through that loader rather than imported.
			ClassLoader loader = Bukkit.getPluginManager().getPlugin("BugCatcher").getClass().getClassLoader();
			Class<?> h = Class.forName("org.dallarex.bukkit.bugcatcher.BugCatcherHandler", true, loader);
			Constructor<?> c = Class.forName("org.dallarex.bukkit.bugcatcher.BugPrintStream", true, loader).getDeclaredConstructor(PrintStream.class, h);
			// setAccessible lets the test call this constructor whatever its access.
			c.setAccessible(true);
			((PrintStream) c.newInstance(System.err, h.getMethod("getHandler").invoke(null))).println("through both");
			assertTrue(s.read().contains("through both"));
		}
	}

	@Test
	void listenersOfOtherPluginsGetBugsUntilUnregisteredOrDisabled() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.BUGCATCHER, TestServer.UI)) {
			Plugin ui = Bukkit.getPluginManager().getPlugin("UserInterfaceAPI");
			ClassLoader loader = Bukkit.getPluginManager().getPlugin("BugCatcher").getClass().getClassLoader();
			Class<?> type = Class.forName("org.dallarex.bukkit.bugcatcher.BugListener", true, loader);
			List<Object> got = new CopyOnWriteArrayList<>();
			// A dynamic proxy stands for a BugListener. onBug records its argument, equals is
			// identity and hashCode is constant, so lookups by equality find this same object.
			Object listener = Proxy.newProxyInstance(loader, new Class<?>[] {type}, (p, m, a) -> m.getName().equals("onBug") ? got.add(a[0])
					: m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? (Object) 1 : null);
			// getHandler is static, hence the null receiver.
			Object handler = Class.forName("org.dallarex.bukkit.bugcatcher.BugCatcherHandler", true, loader).getMethod("getHandler").invoke(null);
			Class<?> h = handler.getClass();
			// Each round registers the listener again and ends it in one of three ways.
			String[] calls = {"unregister(listener)", "unregister(plugin, listener)", "PluginDisableEvent"};
			for (String call : calls) {
				h.getMethod("register", Plugin.class, type).invoke(handler, ui, listener);
				Exception heard = new IllegalStateException("heard");
				heard.printStackTrace();
				// Polls up to 100 times at 50 ms, five seconds in all, for delivery from the
				// filing thread.
				for (int i = 0; i < 100 && !got.contains(heard); i++)
					Thread.sleep(50);
				assertTrue(got.contains(heard), call);
				if (call.equals(calls[0]))
					h.getMethod("unregister", type).invoke(handler, listener);
				else if (call.equals(calls[1]))
					h.getMethod("unregister", Plugin.class, type).invoke(handler, ui, listener);
				else
					Bukkit.getPluginManager().callEvent(new PluginDisableEvent(ui));
				new IllegalStateException("unheard").printStackTrace();
				Thread.sleep(300);
				// Only 'heard' arrived; 'unheard', printed after the removal, did not.
				assertEquals(1, got.size(), call);
				// Cleared so the next round counts from zero.
				got.clear();
			}
		}
	}

	@Test
	void mainsRunAndThePasteGoesToTheService() throws Exception {
		int port;
		// Binding port 0 lets the OS pick a free port; closing the socket frees it for the paste
		// server.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		PasteServer.main(new String[] {"" + port});
		String service = "http://127.0.0.1:" + port + "/";
		// The main methods are expected to send their paste to this address.
		System.setProperty("bugcatcher.paste", service);
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		URL[] jars = {Paths.get(TestServer.BUGCATCHER).toUri().toURL(), Paths.get(TestServer.UI).toUri().toURL(),
				Paths.get("../stubs/bukkit/target/bukkit.jar").toUri().toURL()};
		// The parent is the loader above the system one, so the jars' classes load fresh, apart
		// from the test's classpath.
		try (URLClassLoader loader = new URLClassLoader(jars, ClassLoader.getSystemClassLoader().getParent())) {
			// Autoflush puts each printed line into the buffer at once.
			System.setOut(new PrintStream(out, true));
			for (String main : new String[] {"BugCatcherCommand", "BugCages", "BugPrintStream"})
				loader.loadClass("org.dallarex.bukkit.bugcatcher." + main).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			// Restored even on failure, so later tests print and resolve as usual.
			System.setOut(old);
			System.clearProperty("bugcatcher.paste");
		}
		String printed = out.toString();
		// The first printed line is the address of the first paste, and three lines are printed in
		// all.
		assertTrue(printed.startsWith(service + "paste1\n") && printed.split("\n").length == 3, printed);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(service + "paste1").openStream()))) {
			// The paste served back is the text that was sent.
			assertEquals("jsut a tset", in.readLine());
		}
	}
}
