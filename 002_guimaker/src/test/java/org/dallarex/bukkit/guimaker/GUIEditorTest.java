/*
 * Tests the GUIMaker editor opened by /gui edit, menu by menu: aliases, title, preview, size and
 * type, name, design, slot actions, head skins, executors and required items. Most tests start
 * from a(), which creates GUI a, designs a PAPER into it and gives the player apples for the item
 * menus. Results are checked in the menus' output, in the GUI once opened, or in the YAML that
 * /gui saveall writes.
 */
package org.dallarex.bukkit.guimaker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GUIEditorTest {
	@TempDir
	Path dir;

	/** A server with the GUI a, its slot 0 a PAPER, and 5 APPLE in the player's inventory. */
	TestServer a() throws Exception {
		TestServer s = new TestServer(dir, TestServer.ALL);
		// Editor slot 12 opens the design menu, and its click 0 the manual design inventory; set
		// places PAPER in slot 0 and close applies it.
		s.run("/gui create a", "/gui edit a", "click 12", "click 0", "set 0 PAPER", "close", "give APPLE 5");
		return s;
	}

	@Test
	void commandExecutorAliasesAddedChangedAndRemoved() throws Exception {
		try (TestServer s = a()) {
			// Slot 10 edits aliases: a left click on an entry replaces it, and the slot after the
			// entries adds one.
			s.run("/gui edit a", "click 10", "click 0", "chat m1", "click 10", "click 1");
			assertTrue(s.run("chat m2").contains("'Command Executor' [Click here to change | the command to open this GUI | Currently: | - m1 | - m2]"));
			assertTrue(s.run("click 10", "click 0", "chat m3").contains("Currently: | - m3 | - m2]"));
			// A right click removes entry 1.
			assertTrue(s.run("click 10", "click 1 RIGHT").contains("Currently: | - m3]"));
			// The aliases are registered anew: m3 opens a and the removed m2 is unknown.
			assertTrue(s.run("/m3").contains("== a (27) =="));
			assertTrue(s.run("/m2").contains("Unknown command"));
		}
	}

	@Test
	void titlePreviewSizeTypeAndName() throws Exception {
		try (TestServer s = a()) {
			// Slot 16 sets the title from chat and slot 20 previews the GUI.
			s.run("/gui create b", "/gui edit a", "click 16", "chat New");
			assertTrue(s.run("click 20").contains("== New (27) ==\n  0: PAPER:0 x1"));
			String out = s.run("/gui edit a", "click 22", "click 0");
			// The size choices show as APPLE stacks whose amount is the size; the sixth and last
			// is 54.
			assertTrue(out.contains("5: APPLE:0 x54") && !out.contains("6: APPLE"), out);
			// click 1 picks 18.
			assertTrue(s.run("click 1", "click 20").contains("== New (18) =="));
			// Choosing the type shows a hopper's 5 slots in the preview, while the saved size
			// stays 18.
			assertTrue(s.run("/gui edit a", "click 22", "click 2", "click 3", "click 20").contains("== New (5) =="));
			// A name clashes without regard to case.
			assertTrue(s.run("/gui edit a", "click 24", "chat B").contains("That name is already taken by another GUI"));
			// Renaming to c moves the file on the next save: c.yml is written and a.yml is gone.
			s.run("/gui edit a", "click 24", "chat c", "/gui saveall");
			String saved = s.file("plugins/GUIMaker/guis/c.yml");
			assertTrue(saved.contains("title: New") && saved.contains("size: 18") && saved.contains("type: HOPPER"), saved);
			assertFalse(Files.exists(dir.resolve("plugins/GUIMaker/guis/a.yml")));
		}
	}

	/** Each way to design; a redesign keeps the slots' actions. */
	@Test
	void designManuallyFromInventoryToAndFromChestAndCleared() throws Exception {
		try (TestServer s = GUIUseTest.shop(dir)) {
			// The design inventory shows item names with '%name' unreplaced.
			assertTrue(s.run("/gui edit shop", "click 12", "click 0").contains("== Edit - shop (27) ==\n  0: PAPER:0 x1 'Hi %name'"));
			// Slot 27 lies past the GUI's 27 slots, so the BEACON goes to the player's inventory,
			// used next by the from-inventory design; AIR empties slot 1.
			assertTrue(s.run("set 8 REDSTONE", "set 1 AIR", "set 27 BEACON 2", "close").contains("GUI Design updated!"));
			String out = s.run("/shop");
			assertTrue(out.contains("8: REDSTONE:0 x1") && !out.contains("BOOK"), out);
			// Slot 0's action stays tied to the slot though its item changed.
			assertTrue(s.run("click 0").contains("[Steve] Hello Steve"));
			// Click 1 takes the design from the player's inventory.
			assertTrue(s.run("/gui edit shop", "click 12", "click 1").contains("GUI Design updated!"));
			assertTrue(s.run("/shop").contains("0: BEACON:0 x2"));
			assertTrue(s.run("click 0").contains("[Steve] Hello Steve"));
			// Moving to a chest waits for a block click, and a block that is not a container is
			// refused.
			assertTrue(s.run("/gui edit shop", "click 12", "click 4", "interact block").contains("Click on a Container Block!"));
			assertTrue(s.run("interact chest").contains("GUI Design moved to the clicked chest"));
			out = s.run("chest");
			assertTrue(out.contains("0: BEACON:0 x2") && out.contains("8: REDSTONE:0 x1"), out);
			// Clearing is confirmed in the next menu's slot 4.
			assertTrue(s.run("/gui edit shop", "click 12", "click 3", "click 4").contains("GUI cleared!"));
			// A cleared GUI prints only its header.
			assertEquals("== Shop (27) ==", s.run("/shop").trim());
			// Taking from a chest also waits for a block. A click in the air cancels and returns
			// to the design builder.
			out = s.run("/gui edit shop", "click 12", "click 2", "interact air left");
			assertTrue(out.contains("Cancelled") && out.contains("== GUI - Design Builder (9) =="), out);
			assertTrue(s.run("click 2", "interact chest").contains("GUI Design updated!"));
			assertTrue(s.run("/shop").contains("8: REDSTONE:0 x1"));
		}
	}

	/** A click on a slot opens its actions: one added, one removed, and its settings edited. */
	@Test
	void actionAddedRemovedAndEdited() throws Exception {
		try (TestServer s = a()) {
			// Slot 14 lists the slots; closing it returns to the editor.
			s.run("/gui edit a", "click 14");
			assertTrue(s.run("close").contains("== GUI - Editor (36) =="));
			// Adds a second action, shown as 'ID 1'.
			assertTrue(s.run("/gui edit a", "click 14", "click 0", "click 2", "click 0", "click 1").contains("1: COMMAND:0 x1 'ID 1'"));
			// A right click removes it, leaving ID 0.
			String out = s.run("click 1 RIGHT");
			assertTrue(out.contains("0: COMMAND:0 x1 'ID 0'") && !out.contains("ID 1"), out);
			// Sets ID 0's click type, permission, confirmation message, confirm, close, cooldown 5
			// and price 25, each from chat where a value is needed.
			out = s.run("click 0", "click 0", "click 2", "click 1", "chat a.perm", "click 2", "chat Sure?", "click 3", "click 4", "click 8", "chat 5", "click 5", "chat 25");
			assertTrue(out.contains("Slot price execution setted to 25"), out);
			// A non-numeric price is refused.
			assertTrue(s.run("click 5", "chat abc").contains("INPUT A NUMBER!"));
			s.run("/gui saveall");
			String saved = s.file("plugins/GUIMaker/guis/a.yml");
			for (String text : new String[] {"clickType: RIGHT", "permission: a.perm", "confirmationMessage: Sure?", "confirmIt: true", "close: true", "price: 25", "cooldown: 5"})
				assertTrue(saved.contains(text), text + " in " + saved);
			// Splitting on the tag gives one part more than tags, so 2 means exactly one action
			// remains.
			assertEquals(2, saved.split("==: Action").length, saved);
		}
	}

	/** A head's skin changed in its slot's editor; a placeholder in it is replaced where the GUI opens. */
	@Test
	void headSkinChanged() throws Exception {
		try (TestServer s = a()) {
			// A SKULL_ITEM is designed into slot 1, whose action editor offers a head skin.
			s.run("/gui edit a", "click 12", "click 0", "set 1 SKULL_ITEM", "close", "/gui edit a", "click 14", "click 1", "click 0");
			assertTrue(s.run("chat %name").contains("== Edit Slot Action (5) ==\n  0: SKULL_ITEM:3 x1 'Change Head Skin' [Currently: %name]"));
			// In the preview, %name becomes the viewing player's name as the head's owner.
			assertTrue(s.run("/gui edit a", "click 20").contains("1: SKULL_ITEM:3 x1 owner Steve"));
		}
	}

	@Test
	void executorValuesAndRequiredItemsEdited() throws Exception {
		try (TestServer s = a()) {
			// Opens action 0 of slot 0 and then its executors.
			s.run("/gui edit a", "click 14", "click 0", "click 2", "click 0", "click 0");
			assertTrue(s.run("click 7", "click 0", "click 0", "click 0", "click 3").contains("'Type' [Currently: TEXT]"));
			// In the values list click 0 replaces the first value and click 1 adds one, so one,
			// two becomes uno, two.
			String out = s.run("click 2", "click 0", "chat one", "click 2", "click 1", "chat two", "click 2", "click 0", "chat uno");
			assertTrue(out.contains("'Values' [uno | two]"), out);
			assertTrue(s.run("click 2", "click 1 RIGHT").contains("'Values' [uno]"));
			assertTrue(s.run("click 4").contains("== GUI - Executors"));
			s.run("/gui edit a", "click 14", "click 0", "click 2", "click 0");
			// The first required item is taken from the player's five apples.
			assertTrue(s.run("click 6", "click 0", "click 0", "click 0").contains("0: APPLE:0 x5 [Right Click here to remove this]"));
			assertTrue(s.run("click 1", "click 4", "click 4", "click 53", "click 4").contains("1: BOOK:0 x50 [Right Click here to remove this]"));
			// A right click removes the second requirement; the apple given just before leaves the
			// saved amount at 5.
			s.run("give APPLE 1", "click 1 RIGHT", "/gui saveall");
			String saved = s.file("plugins/GUIMaker/guis/a.yml");
			assertTrue(saved.contains("action: TEXT") && saved.contains("- uno") && !saved.contains("two"), saved);
			// The saved requirement keeps the five it was added with, and BOOK is gone.
			assertTrue(saved.contains("type: APPLE\n        amount: 5") && !saved.contains("BOOK"), saved);
		}
	}
}
