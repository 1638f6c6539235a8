package org.dallarex.bukkit.bugcatcher;

/**
 * This class is used as a listener for caught throwables
 */
public interface BugListener
{
    /**
     * This method is called whenever a throwable is caught
     * 
     * @param t
     *            The throwable that was thrown
     * @noreturn
     */
    public void onBug(Throwable t);
}
