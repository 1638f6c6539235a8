// Stand-in of the Bukkit API (stubs/bukkit): an event; each kind holds its static getHandlerList().
package org.bukkit.event;

public abstract class Event {
}
