/*
 * A configurable inventory slot whose click runs its stored list of actions, but only inside
 * interfaces tagged with the "GUIMaker-GUI" signature. It also opens a set of in-game editing
 * menus: a hopper menu for the slot, then a paged action list, then each action's own editor, with
 * each one reopening the one before through a back callback. It substitutes placeholders in the
 * item's text for a viewer, and it saves and loads itself through Bukkit configuration
 * serialization.
 */
package org.dallarex.bukkit.guimaker;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.dallarex.api.userinterface.Interface;
import org.dallarex.api.userinterface.InterfaceBuilder;
import org.dallarex.api.userinterface.ItemEvent;
import org.dallarex.api.userinterface.ItemSlot;
import org.dallarex.api.userinterface.PlayerInput;
import org.dallarex.api.userinterface.templates.InterfacePaginator;

@SerializableAs("GUISlot")
public class GUISlot extends ItemSlot implements ConfigurationSerializable, Cloneable {

  public enum SlotAction {
    COMMAND,
    NOTHING,
    CONSOLE,
    TEXT,
    GUI;
  }

  GUISlot old;

  /**
   * Rebuilds the item from the ItemStack keys and then reads "slot" and an optional "actionList",
   * which are the keys that serialize writes; a missing "slot" fails when it is unboxed into
   * setSlot.
   */
  public static GUISlot deserialize(Map<String, Object> map) {
    GUISlot slot = new GUISlot(ItemStack.deserialize(map));
    slot.setSlot((Integer) map.get("slot"));
    if (map.containsKey("actionList"))
      slot.actions.addAll(Util.castThemOut(map.get("actionList"), Action.class));
    return slot;
  }

  /**
   * Actions run in list order on every click; the edit menus change this list in place.
   */
  ArrayList<Action> actions = new ArrayList<>();

  public GUISlot(ItemStack item) {
    // A null item becomes an AIR stack, so the slot always wraps a real ItemStack.
    super(item == null ? new ItemStack(Material.AIR) : item);
    super.setExecutor(new ItemEvent() {
      @Override
      public boolean run(InventoryClickEvent e) {
        Inventory clicked = e.getClickedInventory();
        Inventory top = e.getInventory();
        // Prefers the clicked inventory and falls back to the top one; the actions run only when
        // one of them is held by an Interface.
        Inventory used = null;
        if (clicked != null && clicked.getHolder() instanceof Interface)
          used = clicked;
        else if (top != null && top.getHolder() instanceof Interface)
          used = top;
        if (used == null)
          return true;
        Interface iface = (Interface) used.getHolder();
        // only interfaces built by GUIMaker run slot actions
        if (!iface.signature.containsKey("GUIMaker-GUI"))
          return true;
        Player player = (Player) e.getWhoClicked();
        // Iterates over a copy, so an action that changes this list during the loop does not break
        // the iteration.
        for (Action action : new ArrayList<>(actions)) {
          action.run(player, iface, e);
        }

        return true;
      }
    });
  }

  public void edit(Player p, Runnable back) {
    InterfaceBuilder builder = new InterfaceBuilder()
        .title("&1Edit Slot Action")
        .type(InventoryType.HOPPER);

    // Once the head skin is changed, this same edit menu reopens with the same back target.
    ItemSlot skin = this.getSkullEditingOption(p, () -> {
      this.edit(p, back);
    });

    // Slot 0 stays empty for items that are not skulls, because the option is null for them.
    if (skin != null) {
      skin.setSlot(0);
      builder.add(skin);
    }

    builder.add(new ItemSlot(Material.COMMAND_MINECART)
        .name("&aActions")
        .lore(new String[]{"&7Currently: &b" + this.actions.size() + " total actions"})
        .setExecutor(new ItemEvent() {
          @Override
          public boolean run(InventoryClickEvent e) {
            actions((Player) e.getWhoClicked(), () -> edit(p, back));
            return true;
          }
        }).setSlot(2));

    builder.add(new ItemSlot(Material.ARROW)
        .name("&cBack")
        .lore(new String[]{"&7Go back"})
        .setExecutor(e -> {
          if (back != null)
            back.run();
          return true;
        }).setSlot(4));

    builder.build().open(p);
  }

  public void actions(Player p, Runnable back) {
    ArrayList<ItemSlot> slots = new ArrayList<>();
    // Each entry is labelled with its list index, so the third action is shown as "ID 2".
    int pos = 0;
    for (Action act : new ArrayList<>(this.actions)) {
      slots.add(new ItemSlot(Material.COMMAND)
          .name("ID " + pos)
          .lore(new String[]{
              "&7ClickType : &b" + act.click,
              "&7Permission: &b" + act.permission,
              "&7Price: &b" + act.price,
              "&7Close: &b" + act.close,
              "&7Required Items: &b" + act.requiredItem.size() + " items",
              "&7Requires Confirm: &b" + act.confirmIt,
              "&7Executor: &b" + act.executors.size() + " executors",
              "&7",
              "&eLeft Click To Edit",
              "&eRight Click To Remove"
          })
          .setExecutor(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
              if (e.isRightClick()) {
                // Removes the exact action captured for this entry, then rebuilds the list so the
                // IDs are numbered again.
                actions.remove(act);
                actions(p, back);
              } else if (e.isLeftClick()) {
                act.edit(p, () -> {
                  actions(p, back);
                });
              }
              return true;
            }
          }));
      pos++;
    }

    slots.add(new ItemSlot(Material.NETHER_STAR)
        .name("&aAdd")
        .setExecutor(new ItemEvent() {
          @Override
          public boolean run(InventoryClickEvent e) {
            // Appends a default Action and reopens the list so the new entry appears at the end.
            actions.add(new Action());
            actions(p, back);
            return true;
          }
        }));

    // The Back button is added only when the caller supplies somewhere to return to.
    if (back != null)
      slots.add(new ItemSlot(Material.ARROW)
          .name("&cBack")
          .setExecutor(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
              back.run();
              return true;
            }
          }));

    InterfacePaginator pages = InterfacePaginator.create("&1Action List", slots);
    pages.open(p);
  }

  public ItemSlot getSkullEditingOption(Player p, Runnable back) {
    // Only skull items get this option; for any other item the method returns null.
    if (this.getItemMeta() instanceof SkullMeta) {
      return new ItemSlot(Material.SKULL_ITEM, 1, (short) 3)
          .name("&aChange Head Skin")
          .lore(new String[]{"&7Currently: &b" + ((SkullMeta) this.getItemMeta()).getOwner()})
          .setExecutor(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
              e.getWhoClicked().closeInventory();
              PlayerInput input = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
                @Override
                public void input(Player p, String chat) {
                  // Typing "cancel" in any letter case stops here without calling back, so no menu
                  // reopens.
                  if (chat.equalsIgnoreCase("cancel")) {
                    p.sendMessage(Util.color("&cCancelled!"));
                    return;
                  }
                  p.sendMessage(Util.color("&aSkull head changed to " + chat));
                  // Uses the same durability 3 as the menu icon and then stores the typed text as
                  // the owner.
                  setDurability((short) 3);
                  skullmeta(sm -> sm.setOwner(chat));
                  back.run();
                }
              }, new String[]{
                  "&5&m-----------------------------------------------",
                  "&d&lCHANGE HEAD SKIN",
                  "&fWrite the new head skin below",
                  "&ftype \"cancel\" to cancel this action",
                  "&5&m-----------------------------------------------"
              });
              input.ask((Player) e.getWhoClicked());
              return true;
            }
          }).skullmeta(sm -> sm.setOwner(placeholder(p, ((SkullMeta) getItemMeta()).getOwner())));
    }
    return null;
  }

  @Override
  public GUISlot clone() {
    ItemSlot slot = super.clone();
    GUISlot gs = new GUISlot(slot);
    gs.setSlot(this.getSlot());
    // The clone shares this slot's action list rather than copying it, so an action added or
    // removed on either slot shows on both.
    gs.actions = actions;

    return gs;
  }

  /**
   * Changes this slot in place and returns it: the skull owner, the display name and each lore
   * line have placeholders replaced for p.
   */
  public GUISlot placeholder(Player p) {
    if (this.getItemMeta() instanceof SkullMeta) {
      this.skullmeta(sm -> sm.setOwner(placeholder(p, sm.getOwner())));
    }
    this.meta(meta -> {
      meta.setDisplayName(placeholder(p, meta.getDisplayName()));
      ArrayList<String> lores = new ArrayList<>();
      // With no lore the lambda returns early; the display name has already been replaced by then.
      if (meta.getLore() == null) {
        return;
      }
      for (String s : meta.getLore()) {
        lores.add(placeholder(p, s));
      }
      meta.setLore(lores);
    });

    return this;
  }

  /**
   * Replacements run in order: %name, then Vault, then %health and %hunger, then PlaceholderAPI.
   * For a player named Steve with 20 health, "Hi %name (%health)" becomes "Hi Steve (20.0)".
   */
  String placeholder(Player p, String text) {
    if (text == null) {
      return text;
    }
    text = text.replace("%name", p.getName());
    text = VaultHandler.placeholder(text, p);
    text = text.replace("%health", String.valueOf(p.getHealth()));
    text = text.replace("%hunger", String.valueOf(p.getFoodLevel()));

    if (PlaceholderAPISupport.isEnabled() && p != null) {
      text = PlaceholderAPISupport.replace(p, text);
    }

    return text;
  }

  @Override
  public GUISlot setSlot(int slot) {
    super.setSlot(slot);
    return this;
  }

  @Override
  public Map<String, Object> serialize() {
    Map<String, Object> ser = super.serialize();
    ser.put("slot", this.getSlot());
    // Stores the live action list under the key that deserialize reads back.
    ser.put("actionList", actions);
    return ser;
  }
}
