/*
 * Holds one configurable menu (its slots, name, title, size or inventory type, and command
 * aliases), the in-game screens that edit it, and the method that shows it to players. serialize
 * and deserialize round-trip those fields through a map keyed by field name, with the type stored
 * by its enum name. edit is the hub of the editor screens. Each option there either changes a
 * shared field directly or opens a sub-screen (builder, manual editor, action list, chat prompt),
 * which usually returns by calling edit again or by running the supplied back runnable. Slots
 * built from items go through addSlot, and open renders a per-player copy of the stored slots.
 */
package org.dallarex.bukkit.guimaker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.scheduler.BukkitRunnable;
import org.dallarex.api.userinterface.Interface;
import org.dallarex.api.userinterface.InterfaceBuilder;
import org.dallarex.api.userinterface.InventoryGrabber;
import org.dallarex.api.userinterface.ItemEvent;
import org.dallarex.api.userinterface.ItemSlot;
import org.dallarex.api.userinterface.PlayerInput;
import org.dallarex.api.userinterface.Str;
import org.dallarex.api.userinterface.StringFactory;
import org.dallarex.api.userinterface.templates.GUIPaginator;
import org.dallarex.api.userinterface.templates.InterfacePaginator;

/**
 * Registered for Bukkit configuration serialization under the alias GUI. Bukkit finds the static
 * deserialize(Map) factory below by reflection, so its signature must stay as it is.
 */
@SerializableAs("GUI")
public class GUI implements ConfigurationSerializable {

    @Override
    public Map<String, Object> serialize() {
        // Each value is stored under its field's name. type is stored as its enum name, or as null
        // when the GUI is laid out by slot count.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("slots", this.slots);
        map.put("name", this.name);
        map.put("title", this.title);
        map.put("size", this.size);
        map.put("type", this.type == null ? null : this.type.name());
        map.put("aliases", this.aliases);
        return map;
    }

    /**
     * Rebuilds a GUI from a map produced by serialize. name and title go to the constructor, and
     * the constructor's default size of 27 is then overwritten. The aliases key is optional, so
     * maps without it still load.
     */
    public static GUI deserialize(Map<String, Object> map) {
        GUI it = new GUI((String) map.get("name"), (String) map.get("title"));
        String type = (String) map.get("type");
        if (type != null) {
            // valueOf throws IllegalArgumentException for a name that is not an InventoryType
            // constant, so an unknown stored type stops the load.
            it.type = InventoryType.valueOf(type);
        }
        // The cast unboxes, so size must be present as an Integer. A missing key throws
        // NullPointerException here.
        it.size = (int) map.get("size");
        it.slots.addAll(Util.castThemOut(map.get("slots"), GUISlot.class));
        if (map.containsKey("aliases")) {
            it.aliases.addAll(Util.castThemOut(map.get("aliases"), String.class));
        }
        return it;
    }

    /**
     * Slot counts for size-based layouts, one per row count from 1 to 6.
     */
    public enum InventorySize {
        SIZE_9, SIZE_18, SIZE_27, SIZE_36, SIZE_45, SIZE_54;

        public int toInt() {
            // Strips every non-digit from the constant's name, so SIZE_36 becomes "36" and then
            // 36. Renaming a constant therefore changes its value.
            return Integer.parseInt(this.name().replaceAll("[^0-9]", ""));
        }
    }

    /**
     * The stored design. Each slot carries its own index, read through getSlot. addSlot replaces
     * any entry that has the same index.
     */
    ArrayList<GUISlot> slots = new ArrayList<>();
    String name;
    String title;
    /**
     * Slot count, used only while type is null. The constructor sets it to 27.
     */
    int size;
    /**
     * Command strings edited from the Command Executor screen.
     */
    ArrayList<String> aliases = new ArrayList<>();
    /**
     * When non-null, open, openEditor and openAction build the inventory by this type and ignore
     * size.
     */
    InventoryType type;

    public GUI(String name, String title) {
        this.title = title;
        this.name = name;
        this.size = 27;
    }

    /**
     * Builds a fresh Interface for one player from the stored slots, sized by type if one is set
     * and by size otherwise, then opens it.
     */
    public void open(Player p) {
        InterfaceBuilder builder = new InterfaceBuilder().title(title);
        if (type == null) {
            builder.size(size);
        } else {
            builder.type(type);
        }
        // Walks a snapshot of slots, so changes to the list made while the interface is being
        // built do not disturb the loop.
        for (GUISlot slot : new ArrayList<>(slots)) {
            // Null entries are skipped rather than passed to the builder.
            if (slot == null)
                continue;
            // placeholder(p) is applied to a clone, so the per-player result goes into the
            // interface while the stored slot is left as it was.
            builder.add(slot.clone().placeholder(p));
        }
        Interface ni = builder.build();
        // Tags the built interface with a signature entry keyed GUIMaker-GUI.
        ni.signature.put("GUIMaker-GUI", true);
        ni.open(p);
    }

    /**
     * Removes every stored slot at the new slot's index and appends their actions to the new
     * slot's actions, so redesigning a position keeps what clicking it does. Example: slot 5
     * holding actions [a], replaced by a new slot 5 holding [b], leaves one slot 5 with [b, a].
     * The loop walks a copy because it removes from slots.
     */
    public void addSlot(GUISlot slot) {
        for (GUISlot slo : new ArrayList<>(slots)) {
            if (slo.getSlot() == slot.getSlot()) {
                slots.remove(slo);
                slot.actions.addAll(slo.actions);
            }
        }
        slots.add(slot);
    }

    /**
     * Shows a 9-slot menu of ways to fill the design: the manual editor, a copy from the player's
     * inventory, a copy from a clicked container, clear, writing the design into a container, and
     * back. When a container pick is aborted, this menu is reopened with the same back action.
     */
    public void openBuilder(Player p, Runnable back) {
        InterfaceBuilder builder = new InterfaceBuilder();
        builder.size(9).title("&1GUI - Design Builder");
        // Builder-wide click handler that closes the menu; the per-item executors below carry the
        // individual actions.
        builder.clickEvent(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
                e.getWhoClicked().closeInventory();
                return true;
            }
        });
        builder.add(new ItemSlot(Material.ANVIL).name("&aBuild Manually").lore("&7Build the GUI","&7manually by moving","&7items from your inventory").setSlot(0).setExecutor(new ItemEvent() {

            @Override
            public boolean run(InventoryClickEvent e) {
                openEditor((Player) e.getWhoClicked());
                return true;
            }

        }));
        builder.add(new ItemSlot(Material.SKULL_ITEM, 1, (short)3).name("&aFrom Your Inventory").lore("&7Build the GUI","&7automatically with","&7items from your inventory").setSlot(1).setExecutor(new ItemEvent() {

            @Override
            public boolean run(InventoryClickEvent e) {
                PlayerInventory inv = e.getWhoClicked().getInventory();
                // Copies each non-empty player-inventory index i to design index i through
                // addSlot, so actions already at those indexes survive. Empty indexes leave the
                // design untouched.
                for(int i = 0; i < inv.getSize(); i++) {
                    ItemStack item = inv.getItem(i);
                    if(item == null) continue;
                    addSlot(new GUISlot(item).setSlot(i));
                }
                e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', "&aGUI Design updated!"));
                e.getWhoClicked().closeInventory();
                return true;
            }

        }));
        builder.add(new ItemSlot(Material.CHEST).name("&aChest").lore("&7Build the GUI", "&7automatically with", "&7items from a clicked chest").setExecutor(new ItemEvent() {

            @Override
            public boolean run(InventoryClickEvent e) {
                e.getWhoClicked().closeInventory();
                e.getWhoClicked().sendMessage(StringFactory.color("&aRight Click on a CHEST or other Block that has inventory! Destroy any BLOCK to Cancel this action!"));
                // Adds a handler straight onto PlayerInteractEvent's handler list. It stays
                // registered until the player left-clicks or right-clicks a container block. Every
                // other interaction by that player is cancelled and answered with a prompt.
                RegisteredListener click = new RegisteredListener(new Listener() {}, (listener, evt) -> {
                    if(evt instanceof PlayerInteractEvent) {
                        PlayerInteractEvent event = (PlayerInteractEvent) evt;
                        // Compares player objects by reference; events from other players pass
                        // through untouched.
                        if(event.getPlayer() != e.getWhoClicked()) {
                            return;
                        }
                        // Any left click, on a block or in the air, aborts: the builder is
                        // reopened and the handler unregisters itself.
                        if(event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_AIR) {
                            openBuilder(p, back);
                            event.setCancelled(true);
                            p.sendMessage(Util.color("&cCancelled"));
                            PlayerInteractEvent.getHandlerList().unregister(listener);
                            return;
                        }
                        Block block = event.getClickedBlock();
                        if(block != null) {
                            BlockState meta = block.getState();
                            // Only block states that are InventoryHolders, such as chests, count
                            // as containers.
                            if(meta instanceof InventoryHolder) {
                                Inventory bi = ((InventoryHolder) meta).getInventory();
                                // The same index-for-index copy as the inventory option, run over
                                // the container's own size.
                                for(int i = 0; i < bi.getSize(); i++) {
                                    ItemStack item = bi.getItem(i);
                                    if(item == null) continue;
                                    addSlot(new GUISlot(item).setSlot(i));
                                }
                                // Unregistering after a successful copy stops later clicks from
                                // being captured.
                                PlayerInteractEvent.getHandlerList().unregister(listener);
                                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&aGUI Design updated!"));
                                event.setCancelled(true);
                                return;
                            }
                        }
                        event.setCancelled(true);
                        event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&cClick on a Container Block!"));
                    }
                }, EventPriority.LOW, GUIMaker.getPlugin(GUIMaker.class), false);
                PlayerInteractEvent.getHandlerList().register(click);
                return true;
            }

        }).setSlot(2));
        builder.add(new ItemSlot(Material.REDSTONE_BLOCK).name("&aClear").lore("&7Clear the GUI").setSlot(3).setExecutor(new ItemEvent() {

            @Override
            public boolean run(InventoryClickEvent e) {
                // A hopper-shaped confirmation screen whose default click handler closes it.
                InterfaceBuilder b = new InterfaceBuilder();
                b.title("&1Clear the GUI?");
                b.type(InventoryType.HOPPER);
                b.clickEvent(new ItemEvent() {

                    @Override
                    public boolean run(InventoryClickEvent e) {
                        e.getWhoClicked().closeInventory();
                        return true;
                    }
                });
                // The refusal option has no executor of its own; only the close-on-click handler
                // reacts to it.
                b.add(new ItemSlot(Material.STAINED_CLAY, 1, (short)14).name("&aHell NO!").setSlot(0));
                b.add(new ItemSlot(Material.STAINED_CLAY, 1, (short)5).name("&aOk clear it").setSlot(4).setExecutor(new ItemEvent() {

                    @Override
                    public boolean run(InventoryClickEvent e) {
                        // Drops every stored slot together with its actions.
                        slots.clear();
                        e.getWhoClicked().sendMessage(StringFactory.color("&eGUI cleared!"));
                        return true;
                    }

                }));
                b.build().open((Player) e.getWhoClicked());
                return true;
            }
        }));
        builder.add(new ItemSlot(Material.ENDER_CHEST).name("&aMove to chest").lore("&7Move all of the GUI items to a Chest").setExecutor(new ItemEvent() {

            @Override
            public boolean run(InventoryClickEvent e) {
                e.getWhoClicked().closeInventory();
                e.getWhoClicked().sendMessage(StringFactory.color("&aRight Click on a CHEST or other Block that has inventory! Destroy any BLOCK to Cancel this action!"));
                // Registered the same way as the container copy above, but on success it writes
                // the design into the clicked container instead.
                RegisteredListener click = new RegisteredListener(new Listener() {}, (listener, evt) -> {
                    if(evt instanceof PlayerInteractEvent) {
                        PlayerInteractEvent event = (PlayerInteractEvent) evt;
                        if(event.getPlayer() != e.getWhoClicked()) {
                            return;
                        }
                        if(event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_AIR) {
                            openBuilder(p, back);
                            event.setCancelled(true);
                            p.sendMessage(Util.color("&cCancelled"));
                            PlayerInteractEvent.getHandlerList().unregister(listener);
                            return;
                        }
                        Block block = event.getClickedBlock();
                        if(block != null) {
                            BlockState meta = block.getState();
                            if(meta instanceof InventoryHolder) {
                                Inventory bi = ((InventoryHolder) meta).getInventory();
                                for(GUISlot sl : slots) {
                                    // Each stored GUISlot is passed as the item itself and placed
                                    // at its own index.
                                    bi.setItem(sl.getSlot(), sl);
                                }
                                // update(true, true) forces the state write even if the block
                                // changed, and applies physics.
                                meta.update(true, true);
                                PlayerInteractEvent.getHandlerList().unregister(listener);
                                event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&aGUI Design moved to the clicked chest"));
                                event.setCancelled(true);
                                return;
                            }
                        }
                        event.setCancelled(true);
                        event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&cClick on a Container Block!"));
                    }
                }, EventPriority.LOW, GUIMaker.getPlugin(GUIMaker.class), false);
                PlayerInteractEvent.getHandlerList().register(click);
                return true;
            }

        }).setSlot(4));
        // With a null back, this item does nothing beyond returning true.
        builder.add(new ItemSlot(Material.ARROW).setSlot(8).name("&cBack").lore("&7Go back").setExecutor(e -> {
            if(back != null) {
                back.run();
            }
            return true;
        }));
        builder.build().open(p);
    }

    /**
     * Opens a plain Bukkit inventory that mirrors the design, with each stored slot placed at its
     * index. It hands the inventory to InventoryGrabber along with a callback that reads the
     * contents back into slots.
     */
    public void openEditor(Player p) {
        Inventory inv = this.type == null ? Bukkit.createInventory(null, size, Str.c("&1Edit - " + this.name)) : Bukkit.createInventory(null, type, Str.c("&1Edit - " + this.name));
        for(GUISlot sl : new ArrayList<>(slots)) {
            inv.setItem(sl.getSlot(), sl);
        }
        InventoryGrabber.create(p, inv, event -> {
            // Tracks the position in getContents, which runs from index 0 upward, so each item is
            // stored at the index it occupies in the edited inventory.
            int slot = 0;
            // Empty positions remove every stored slot at that index; filled positions replace it with
            // a slot built from the item, which keeps the old slot's actions.
            for(ItemStack item : event.getInventory().getContents()) {
                if(item == null) {
                    for(GUISlot sl : new ArrayList<>(slots)) {
                        if(sl.getSlot() == slot) {
                            slots.remove(sl);
                        }
                    }
                } else {
                    addSlot(new GUISlot(item).setSlot(slot));
                }
                slot++;
            }
            // The confirmation is sent even when nothing changed.
            p.sendMessage(StringFactory.color("&aGUI Design updated!"));
        });
    }

    /**
     * Builds the 36-slot editor hub. Sub-screens reached from it return by calling edit again, and
     * that is the only time the hub's lore, such as the alias list, is rebuilt with current
     * values.
     */
    public void edit(Player p, Runnable back) {
        // Shadows the slots field: inside edit, slots means this list of menu items, not the
        // stored design.
        ArrayList<ItemSlot> slots = new ArrayList<>();
        // The alias lines are captured now, so they show the aliases as they were when the hub was
        // built.
        ArrayList<String> al = new ArrayList<>(Arrays.asList("&7Click here to change","&7the command to open this GUI", "&7Currently:"));
        for (String alias : new ArrayList<>(this.aliases)) {
            al.add("&7- &e" + alias);
        }
        slots.add(new ItemSlot(Material.COMMAND).name("&aCommand Executor").lore(al.toArray(new String[al.size()])).setSlot(10).setExecutor(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
                ArrayList<ItemSlot> slots = new ArrayList<>();
                // One book per alias, built from a snapshot. val is captured, so each book acts on
                // its own alias string.
                for (String val : new ArrayList<>(aliases)) {
                    slots.add(new ItemSlot(Material.BOOK).name("&a" + val).lore("&7Left Click to Modify", "&7Right Click to Remove").setExecutor(new ItemEvent() {
                        @Override
                        public boolean run(InventoryClickEvent e) {
                            e.getWhoClicked().closeInventory();
                            if (e.isRightClick()) {
                                // List.remove(Object) drops only the first entry equal to val.
                                aliases.remove(val);
                                edit((Player) e.getWhoClicked(), back);
                            } else if (e.isLeftClick()) {
                                PlayerInput chat = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
                                    @Override
                                    public void input(Player p, String chat) {
                                        // Typing cancel, in any letter case, aborts, so an alias
                                        // spelled cancel cannot be entered here.
                                        if (chat.equalsIgnoreCase("cancel")) {
                                            p.sendMessage(StringFactory.color("&cCancelled"));
                                        } else {
                                            // replaceAll swaps every entry equal to val, so
                                            // duplicate aliases all change together.
                                            aliases.replaceAll(new UnaryOperator<String>() {
                                                @Override
                                                public String apply(String old) {
                                                    if (old.equals(val)) return chat;
                                                    return old;
                                                }
                                            });
                                        }
                                        // Reopens the hub with the same back action, whether the
                                        // input changed anything or not.
                                        edit((Player) e.getWhoClicked(), back);
                                    }
                                }, "&5&m-----------------------------------------", "&d&lCHANGE COMMAND", "Change an command by typing a new", "command in your chat box", "Type \"cancel\" to cancel this action", "&5&m-----------------------------------------");
                                chat.ask((Player) e.getWhoClicked());
                            }
                            return true;
                        }
                    }));
                }
                slots.add(new ItemSlot(Material.NETHER_STAR).name("&aCreate").lore("&7Click here to create new command").setExecutor(new ItemEvent() {
                    @Override
                    public boolean run(InventoryClickEvent e) {
                        e.getWhoClicked().closeInventory();
                        PlayerInput chat = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
                            @Override
                            public void input(Player p, String chat) {
                                e.getWhoClicked().closeInventory();
                                if (chat.equalsIgnoreCase("cancel")) {
                                    p.sendMessage(StringFactory.color("&cCancelled"));
                                } else {
                                    aliases.add(chat);
                                }
                                edit((Player) e.getWhoClicked(), back);
                            }
                        }, "&5&m-----------------------------------------", "&d&lAdd Command", "Create an command by typing a new", "command in your chat box", "Type \"cancel\" to cancel this action", "&5&m-----------------------------------------");
                        chat.ask((Player) e.getWhoClicked());
                        return true;
                    }
                }));
                // Shows the alias books first, with the Create item last.
                InterfacePaginator paginator = InterfacePaginator.create("&1GUI - Commands", slots);
                paginator.open((Player) e.getWhoClicked());
                return true;
            }
        }));
        slots.add(new ItemSlot(Material.CHEST).name("&aDesign").lore("&7Click here to change GUI design").setSlot(12).setExecutor(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
                // The builder's back action returns to this hub using the original player and
                // back.
                openBuilder((Player) e.getWhoClicked(), () -> {
                    edit(p, back);
                });
                return true;
            }
        }));
        slots.add(new ItemSlot(Material.COMMAND_MINECART).name("&aActions").lore("&7Click here to change item actions").setSlot(14).setExecutor(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
                // The action screen's back runs only once no other inventory is open, and it then
                // rebuilds this hub.
                openAction((Player) e.getWhoClicked(), () -> {
                    edit(p, back);
                });
                return true;
            }

        }));
        slots.add(new ItemSlot(Material.PAPER).name("&aTitle").lore("&7Click here to change GUI title").setSlot(16).setExecutor(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
                Player p = (Player) e.getWhoClicked();
                p.closeInventory();
                PlayerInput chat = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
                    @Override
                    public void input(Player p, String chat) {
                        if(chat.equalsIgnoreCase("cancel")) {
                            p.sendMessage(StringFactory.color("&cCancelled"));
                        } else {
                            // Stores the chat text as typed, without translating colour codes.
                            title = chat;
                        }
                        edit(p, back);
                    }
                }, "&5&m-----------------------------------------", "&d&lCHANGE TITLE", "Change the title by typing a new", "title in your chat box", "Type \"cancel\" to cancel this action", "&5&m-----------------------------------------");
                chat.ask(p);
                return true;
            }

        }));
        slots.add(new ItemSlot(Material.EYE_OF_ENDER).name("&aPreview").lore("&7Click here to view the GUI").setSlot(20).setExecutor(new ItemEvent() {

            @Override
            public boolean run(InventoryClickEvent e) {
                open((Player) e.getWhoClicked());
                return true;
            }

        }));
        slots.add(new ItemSlot(Material.ANVIL).name("&aChange Type").lore("&7Click here to change GUI type").setSlot(22).setExecutor(new ItemEvent() {

            @Override
            public boolean run(InventoryClickEvent e) {
                // A hopper-shaped chooser with size at position 0, type at position 2 and back at
                // position 4. Its lore shows the current size and type at the moment it opens.
                Interface chooser = new InterfaceBuilder().title("&1GUI - Change Type").type(InventoryType.HOPPER).add(new ItemSlot(Material.APPLE, 10).name("&aChange Size").lore("&7Currently: &b" + size).setSlot(0).setExecutor(new ItemEvent() {

                    @Override
                    public boolean run(InventoryClickEvent e) {
                        ArrayList<ItemSlot> slots = new ArrayList<>();
                        for(InventorySize sizes : InventorySize.values()) {
                            // Each size item shows its slot count as the stack amount; for
                            // example, SIZE_45 gives a stack of 45 and sets size to 45. The new
                            // size has no visible effect while type is non-null.
                            slots.add(new ItemSlot(Material.APPLE, sizes.toInt()).setExecutor(new ItemEvent() {

                                @Override
                                public boolean run(InventoryClickEvent e) {
                                    size = sizes.toInt();
                                    edit((Player) e.getWhoClicked(), back);
                                    return true;
                                }

                            }));
                        }
                        GUIPaginator.create("&1GUI - Sizes", slots).open(0, (Player) e.getWhoClicked());
                        return true;
                    }

                })).add(new ItemSlot(Material.BEACON).name("&aChange Type").lore("&7Currently: &b" + type).setSlot(2).setExecutor(new ItemEvent() {

                    @Override
                    public boolean run(InventoryClickEvent e) {
                        ArrayList<ItemSlot> slots = new ArrayList<>();
                        slots.add(new ItemSlot(Material.BEACON).name("&anull").setExecutor(new ItemEvent() {

                            @Override
                            public boolean run(InventoryClickEvent e) {
                                // Clearing type returns the GUI to the size-based layout. Unlike
                                // the typed choices, this entry does not reopen the hub.
                                type = null;
                                return true;
                            }

                        }));
                        // Every InventoryType constant is offered, each one setting type and
                        // returning to the hub.
                        for(InventoryType typ : InventoryType.values()) {
                            slots.add(new ItemSlot(Material.BEACON).name("&a" + typ).setExecutor(new ItemEvent() {

                                @Override
                                public boolean run(InventoryClickEvent e) {
                                    type = typ;
                                    edit((Player) e.getWhoClicked(), back);
                                    return true;
                                }

                            }));
                        }
                        GUIPaginator.create("&1GUI - Types", slots).open(0, (Player) e.getWhoClicked());
                        return true;
                    }

                })).add(new ItemSlot(Material.ARROW).setSlot(4).name("&cBack").lore("&7Go back").setExecutor(ex -> {
                    edit(p, back);
                    return true;
                })).build();
                chooser.open(p);
                return true;
            }

        }));
        slots.add(new ItemSlot(Material.NAME_TAG).name("&aName").lore("&7Click here to change GUI name").setSlot(24).setExecutor(new ItemEvent() {

            @Override
            public boolean run(InventoryClickEvent e) {
                e.getWhoClicked().closeInventory();
                Player p = (Player) e.getWhoClicked();
                p.closeInventory();
                PlayerInput chat = new PlayerInput(PlayerInput.CHAT, new PlayerInput.PlayerInputChat() {
                    @Override
                    public void input(Player p, String chat) {
                        if(chat.equalsIgnoreCase("cancel")) {
                            p.sendMessage(StringFactory.color("&cCancelled"));
                        } else if(GUIManager.instance().get(chat) != null) {
                            p.sendMessage(StringFactory.color("&cThat name is already taken by another GUI"));
                            return;
                        } else {
                            name = chat;
                        }
                        edit((Player) e.getWhoClicked(), back);
                    }
                }, "&5&m-----------------------------------------", "&d&lCHANGE NAME", "Change the name by typing a new", "name in your chat box", "Type \"cancel\" to cancel this action", "&5&m-----------------------------------------");
                chat.ask(p);
                return true;
            }

        }));
        // Positions not used by the options are filled with unnamed panes.
        Interface inter = new InterfaceBuilder().title("&1GUI - Editor").size(36).addAll(slots).fillEmpty(new ItemSlot(Material.STAINED_GLASS_PANE, 1, (short) 15).name("&7")).build();
        inter.open(p);
    }

    /**
     * Shows the design itself, with the stored GUISlots handed straight to the builder and laid
     * out by type or size like open. Clicking a slot opens that slot's own editor, and when that
     * editor finishes, its back callback reopens this screen.
     */
    public void openAction(Player p, Runnable back) {
        InterfaceBuilder builder = new InterfaceBuilder().title("&1GUI - " + (this.title == null ? "Untitled" : this.title)).addAll(slots).clickEvent(new ItemEvent() {
            @Override
            public boolean run(InventoryClickEvent e) {
                // The inventory's holder is the built Interface. The item is looked up by raw
                // slot, and clicks on anything that is not a GUISlot do nothing besides returning
                // true.
                Interface inter = (Interface) e.getInventory().getHolder();
                ItemSlot sl = inter.get(e.getRawSlot());
                if(sl instanceof GUISlot) {
                    GUISlot slot = (GUISlot) sl;
                    slot.edit((Player)e.getWhoClicked(), () -> {
                        openAction(p, back);
                    });
                }
                return true;
            }
        });
        if(this.type == null) {
            builder.size(this.size);
        } else {
            builder.type(this.type);
        }
        // The back action runs only when, a tick after the close, the player has no other
        // inventory open: the view is then the player's own crafting grid.
        builder.closeEvent(e -> new BukkitRunnable() {
            @Override
            public void run() {
                // Opening a slot's editor also closes this screen. Deferring the check lets that
                // editor's inventory be open first, so back does not fire when only moving to a
                // slot editor.
                InventoryView view = p.getOpenInventory();
                if(view != null && view.getType() == InventoryType.CRAFTING) {
                    if(back != null) back.run();
                }
            }
        }.runTask(GUIMaker.getPlugin(GUIMaker.class)));
        builder.build().open(p);
    }

}
