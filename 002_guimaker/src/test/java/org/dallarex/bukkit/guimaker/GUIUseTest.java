/*
 * Tests what a player gets from using a GUI: opening by alias, placeholders, executors of several
 * types, refusals for permission, items and money, confirmation and cooldown. The GUIs are written
 * as YAML files before the server starts, built as inline maps by gui and slot, so they are loaded
 * from disk rather than made in the editor. Each test starts from shop, whose slots each exercise
 * one rule, and checks the output of opening and clicking.
 */
package org.dallarex.bukkit.guimaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GUIUseTest {
	/**
	 * Each default's key prefix, up to and including the colon, is looked for in a slot's keys;
	 * any default not found there is appended.
	 */
	static final String[] DEFAULTS = {"clickType: LEFT", "close: false", "confirmIt: false", "price: 0", "confirmationMessage: 'Really?'"};
	@TempDir
	Path dir;

	/** A GUI as GUIManager reads it, opened by its name. */
	static String gui(String name, String title, int size, String... slots) {
		// The '==' key names the class Bukkit's configuration serialization builds from the map;
		// the aliases hold only the name.
		return "{==: GUI, name: " + name + ", title: " + title + ", size: " + size + ", aliases: [" + name + "], slots: [" + String.join(", ", slots) + "]}";
	}

	/** A slot with one action: its keys (the rest as DEFAULTS) and its executors ("TYPE, values: [...]"). */
	static String slot(int slot, String item, String keys, String... executors) {
		// Example: keys 'price: 60, close: true' gain clickType, confirmIt and
		// confirmationMessage, but not price or close, whose 'price:' and 'close:' are found.
		String action = keys;
		for (String d : DEFAULTS)
			if (!keys.contains(d.substring(0, d.indexOf(':') + 1)))
				action += (action.isEmpty() ? "" : ", ") + d;
		String ex = "";
		for (String e : executors)
			ex += (ex.isEmpty() ? "" : ", ") + "{==: Execute, action: " + e + "}";
		// Every slot built here has exactly one action.
		return "{==: GUISlot, slot: " + slot + ", type: " + item + ", actionList: [{==: Action, " + action + ", executors: [" + ex + "]}]}";
	}

	/** A server with the GUIs shop (a slot a job) and other in plugins/GUIMaker/guis. */
	static TestServer shop(Path dir) throws IOException {
		Path guis = Files.createDirectories(dir.resolve("plugins/GUIMaker/guis"));
		// Slot by slot: placeholders, permission, two required apples, price 60 with close,
		// confirmation, a one-second cooldown, right-click COMMAND and CONSOLE, and a GUI
		// executor.
		Files.write(guis.resolve("shop.yml"), ("gui: " + gui("shop", "Shop", 27,
				slot(0, "PAPER, name: 'Hi %name', lore: ['%health %hunger %money %player_name%']", "", "TEXT, values: ['Hello %name %health %hunger %money %player_name%']"),
				slot(1, "BOOK", "permission: shop.vip", "TEXT, values: [vip]"),
				slot(2, "APPLE", "requiredItem: [{==: ItemStack, type: APPLE, amount: 2}]", "TEXT, values: [fed]"),
				slot(3, "EMERALD", "price: 60, close: true", "TEXT, values: ['paid %money']"),
				slot(4, "CHEST", "confirmIt: true", "TEXT, values: [confirmed]"),
				slot(5, "TNT", "cooldown: 1", "TEXT, values: [boom]"),
				slot(6, "ARROW", "clickType: RIGHT", "COMMAND, values: ['gui create p_%name']", "CONSOLE, values: ['gui create c_%player_name%']"),
				slot(7, "NETHER_STAR", "", "GUI, values: [other]"))).getBytes());
		// other is the target of slot 7's GUI executor.
		Files.write(guis.resolve("other.yml"), ("gui: " + gui("other", "Other", 9)).getBytes());
		return new TestServer(dir, TestServer.ALL);
	}

	@Test
	void aliasOpensTheGuiOnlyWithItsOpenPermission() throws Exception {
		try (TestServer s = shop(dir)) {
			assertTrue(s.run("/shop").contains("== Shop (27) =="));
			// Without op the alias is unknown.
			String out = s.run("deop", "/shop");
			assertTrue(out.contains("Unknown command") && !out.contains("== Shop"), out);
			// guimaker.open.<name> alone opens it.
			assertTrue(s.run("perm guimaker.open.shop", "/shop").contains("== Shop (27) =="));
		}
	}

	/** %name, %health, %hunger, %money and %player_name% in slot names, lore and TEXT values. */
	@Test
	void textSentWithPlaceholders() throws Exception {
		try (TestServer s = shop(dir)) {
			String out = s.run("/shop");
			// The lore reads the player's health 20.0, food level 20 and balance 100.0.
			assertTrue(out.contains("0: PAPER:0 x1 'Hi Steve' [20.0 20 100.0 Steve]"), out);
			out = s.run("click 0");
			assertEquals("[Steve] Hello Steve 20.0 20 100.0 Steve", out.trim());
		}
	}

	@Test
	void commandAsPlayerConsoleAsConsoleGuiOpensAndOtherClickTypeDoesNothing() throws Exception {
		try (TestServer s = shop(dir)) {
			s.run("/shop");
			// Slot 6 answers only right clicks and slot 0 only left ones, so these print nothing.
			assertEquals("", s.run("click 6"));
			assertEquals("", s.run("click 0 RIGHT"));
			String out = s.run("click 6 RIGHT");
			// COMMAND runs as the player, so its reply carries the player's prefix.
			assertTrue(out.contains("[Steve] [GUIMaker] GUI created! Do /gui edit p_Steve "), out);
			// CONSOLE runs as the console, so its reply has no prefix.
			assertTrue(out.contains("\n[GUIMaker] GUI created! Do /gui edit c_Steve "), out);
			assertTrue(s.run("click 7").contains("== Other (9) =="));
		}
	}

	/** Each refusal in Action.run, then the action once its condition is met; the price and items are taken. */
	@Test
	void permissionItemsAndMoneyRefusedThenTaken() throws Exception {
		try (TestServer s = shop(dir)) {
			// A non-op with only the open permission.
			s.run("deop", "perm guimaker.open.shop", "/shop");
			assertTrue(s.run("click 1").contains("[Failure] You dont have enough permission to do this"));
			assertTrue(s.run("perm shop.vip", "click 1").contains("[Steve] vip"));
			// Two apples are required, and holding one is still refused.
			assertTrue(s.run("click 2").contains("[Failure] You dont have enough item to do this! Required Item 2x APPLE:0"));
			assertTrue(s.run("give APPLE 1", "/shop", "click 2").contains("Required Item 2x APPLE:0"));
			// The apples are given as op; two of the three are taken, leaving one.
			s.run("op");
			assertTrue(s.run("give APPLE 2", "/shop", "click 2").contains("[Steve] fed"));
			assertTrue(s.run("inv self").contains("0: APPLE:0 x1"));
			String out = s.run("/shop", "click 3", "inv");
			// The price of 60 comes out of 100, leaving 40.0 for %money, and close shuts the GUI.
			assertTrue(out.contains("[Success] 60$ were taken from your balance") && out.contains("paid 40.0"), out);
			assertTrue(out.contains("No inventory is open"), out);
			// The 40 left is below the price.
			assertTrue(s.run("/shop", "click 3").contains("[Failure] You dont have enough money to do this"));
		}
	}

	@Test
	void confirmationNoReopensTheGuiYesRuns() throws Exception {
		try (TestServer s = shop(dir)) {
			s.run("/shop");
			String out = s.run("click 4");
			// Confirmation opens a 5-slot menu titled with the default message.
			assertTrue(out.contains("== Really? (5) ==") && !out.contains("confirmed"), out);
			// Click 0 declines and reopens the shop.
			out = s.run("click 0");
			assertTrue(out.contains("== Shop (27) ==") && !out.contains("confirmed"), out);
			s.run("click 4");
			// Click 4 accepts and runs the action.
			assertTrue(s.run("click 4").contains("[Steve] confirmed"));
		}
	}

	@Test
	void cooldownRefusesUntilItIsOver() throws Exception {
		try (TestServer s = shop(dir)) {
			assertTrue(s.run("/shop", "click 5").contains("[Steve] boom"));
			String out = s.run("click 5");
			// A second click within the one-second cooldown is refused.
			assertTrue(out.contains("You have to wait before doing this again") && !out.contains("boom"), out);
			// 1.5 seconds is past the cooldown.
			Thread.sleep(1500);
			assertTrue(s.run("click 5").contains("[Steve] boom"));
		}
	}
}
