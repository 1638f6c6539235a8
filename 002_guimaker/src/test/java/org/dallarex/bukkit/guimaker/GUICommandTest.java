/*
 * Tests GUIMaker's /gui command through TestServer: startup without its dependencies, then create,
 * edit, list, remove, save, load and migration from an old config. Each test runs in a fresh
 * temporary folder. GUIs are stored as one YAML file each under plugins/GUIMaker/guis, and tests
 * read those files to check what was written. Clicks and chat lines drive the menus that the
 * commands open.
 */
package org.dallarex.bukkit.guimaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GUICommandTest {
	/**
	 * Relative to the server folder; a GUI's name plus .yml gives its file.
	 */
	static final String GUIS = "plugins/GUIMaker/guis/";
	@TempDir
	Path dir;

	/** A start without either leaves /gui not enabled, and its stop keeps the saved GUIs. */
	@Test
	void withoutUserInterfaceAPIOrVaultNotEnabledAndGUIsKept() throws Exception {
		// A first start with every jar creates GUI a, which the stop writes to disk for the later
		// starts.
		try (TestServer s = new TestServer(dir, TestServer.ALL)) {
			s.run("/gui create a");
		}
		// Each round takes away one dependency: UserInterfaceAPI first, then Vault.
		for (String jar : new String[] {TestServer.UI, TestServer.VAULT}) {
			Files.delete(dir.resolve("plugins").resolve(Paths.get(jar).getFileName()));
			// No jars are given, so only what is left in plugins is loaded.
			try (TestServer s = new TestServer(dir)) {
				String out = s.read();
				assertTrue(out.contains("You need to install UserInterfaceAPI and Vault first"), out);
				assertTrue(s.run("/gui list").contains("The plugin is not enabled!"));
			}
			// Copying every jar back restores the missing one. GUI a must still open in the
			// editor, so the start without it did not discard the file.
			try (TestServer s = new TestServer(dir, TestServer.ALL)) {
				assertTrue(s.run("/gui edit a").contains("== GUI - Editor (36) =="));
			}
		}
	}

	/** The GUIs of guis/ load on start, each is written there on stop, and comes back the same with its slots, actions and executors. */
	@Test
	void guisWrittenOnStopAndLoadedBackTheSame() throws Exception {
		try (TestServer s = GUIUseTest.shop(dir)) {
			assertTrue(s.run("/shop").contains("0: PAPER:0 x1 'Hi Steve'"));
			// made exists only in memory until saveall writes it.
			s.run("/gui create made", "/gui saveall");
			String saved = s.file(GUIS + "shop.yml");
			for (String text : new String[] {"clickType: RIGHT", "permission: shop.vip", "confirmIt: true", "price: 60", "cooldown: 1", "close: true",
					"type: APPLE", "action: CONSOLE", "- gui create c_%player_name%", "lore:", "- shop"})
				assertTrue(saved.contains(text), text + " in " + saved);
			// Its file is deleted so that only the stop can write it again.
			Files.delete(dir.resolve(GUIS + "made.yml"));
			s.stop();
			assertTrue(Files.exists(dir.resolve(GUIS + "made.yml")));
			// After a restart reads shop.yml, saving again must give exactly the same file.
			s.start();
			s.run("/gui saveall");
			assertEquals(saved, s.file(GUIS + "shop.yml"));
			assertTrue(s.run("/shop", "click 0").contains("[Steve] Hello Steve"));
		}
	}

	@Test
	void creditHelpCreateEditAndRemove() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.ALL)) {
			assertTrue(s.run("/gui").contains("[GUIMaker] GUIMaker by SampleAuthor. Do /gui help for help"));
			assertTrue(s.run("/gui help").contains("/gui migrate - Migrate from Old GUI config"));
			assertTrue(s.run("/gui create a Title").contains("GUI created! Do /gui edit a to edit that gui!"));
			// Names are compared without case, so A clashes with a.
			assertTrue(s.run("/gui create A").contains("That GUI name is already exists!"));
			assertTrue(s.run("/gui edit b").contains("GUI not found! Do /gui list for a list of guis"));
			// From the console, edit ends in the command's error message naming a
			// ClassCastException.
			assertTrue(s.run("console gui edit a").contains("\n[GUIMaker] An error occured while executing this command! java.lang.ClassCastException"));
			assertTrue(s.run("/gui edit a").contains("== GUI - Editor (36) =="));
			assertTrue(s.run("/gui remove b").contains("GUI not found!"));
			assertTrue(s.run("/gui remove a").contains("GUI Removed!"));
			assertTrue(s.run("/gui edit a").contains("GUI not found!"));
			// Without op, help keeps the credit line but lists no commands.
			String out = s.run("deop", "/gui help");
			assertTrue(out.contains("[Steve] [GUIMaker] GUIMaker by ExampleDev") && !out.contains("/gui create"), out);
		}
	}

	@Test
	void listOpensEditsAndCreates() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.ALL)) {
			s.run("/gui create a Title");
			String out = s.run("/gui list");
			// Each GUI shows as an ENDER_CHEST: a left click opens it and a right click edits it.
			// The slot after the GUIs creates one.
			assertTrue(out.contains("0: ENDER_CHEST:0 x1 'a' [Left Click here to open this GUI | Right Click here to edit this GUI | Title: Title]"), out);
			assertTrue(out.contains("1: NETHER_STAR:0 x1 'Create New GUI'"), out);
			assertTrue(s.run("click 0").contains("== Title (27) =="));
			assertTrue(s.run("/gui list", "click 0 RIGHT").contains("== GUI - Editor (36) =="));
			// Create asks for a name in chat. cancel aborts, a taken name aborts with a message,
			// and a new one creates the GUI.
			assertTrue(s.run("/gui list", "click 1").contains("CREATE NEW GUI"));
			assertTrue(s.run("chat cancel").contains("[GUIMaker] Cancelled"));
			assertTrue(s.run("/gui list", "click 1", "chat A").contains("That GUI name is already exists! Cancelled."));
			assertTrue(s.run("/gui list", "click 1", "chat b").contains("GUI created! Do /gui edit b"));
			// b follows a in the list, at slot 1.
			assertTrue(s.run("/gui list").contains("1: ENDER_CHEST:0 x1 'b'"));
		}
	}

	@Test
	void saveAndLoadOneOrAll() throws Exception {
		try (TestServer s = new TestServer(dir, TestServer.ALL)) {
			s.run("/gui create a", "/gui create b");
			assertTrue(s.run("/gui save a").contains("Saved as a.yml!"));
			assertTrue(s.file(GUIS + "a.yml").contains("name: a"));
			assertTrue(s.run("/gui save c").contains("GUI not found!"));
			assertTrue(s.run("/gui load c").contains("GUI file not found!"));
			// A name that reaches outside guis/ is refused.
			assertTrue(s.run("/gui load ../x").contains("Invalid GUI name!"));
			// load brings a back from its file after its removal from memory.
			assertTrue(s.run("/gui remove a", "/gui load a").contains("GUI loaded! a.yml"));
			assertTrue(s.run("/gui edit a").contains("== GUI - Editor"));
			assertTrue(s.run("/gui saveall").contains("Saved!"));
			assertTrue(s.file(GUIS + "b.yml").contains("name: b"));
			// loadall keeps only what the files hold: c was never saved so it is gone, and b comes
			// back from b.yml.
			assertTrue(s.run("/gui create c", "/gui remove b", "/gui loadall").contains("Loaded!"));
			assertTrue(s.run("/gui edit c").contains("GUI not found!"));
			assertTrue(s.run("/gui edit b").contains("== GUI - Editor"));
		}
	}

	@Test
	void migrateAddsTheGuisOfTheOldConfig() throws Exception {
		Files.createDirectories(dir.resolve("plugins/GUIMaker"));
		// The old layout keeps every GUI in one list under guis in config.yml.
		Files.write(dir.resolve("plugins/GUIMaker/config.yml"), ("guis: [" + GUIUseTest.gui("old", "Old", 9, GUIUseTest.slot(0, "BOOK", "", "TEXT, values: [migrated]")) + "]").getBytes());
		try (TestServer s = new TestServer(dir, TestServer.ALL)) {
			// Before migration the alias is not registered.
			assertTrue(s.run("/old").contains("Unknown command"));
			assertTrue(s.run("/gui migrate").contains("Migration done!"));
			assertTrue(s.file(GUIS + "old.yml").contains("- migrated"));
			assertTrue(s.run("/old").contains("== Old (9) =="));
			assertTrue(s.run("click 0").contains("[Steve] migrated"));
		}
	}
}
