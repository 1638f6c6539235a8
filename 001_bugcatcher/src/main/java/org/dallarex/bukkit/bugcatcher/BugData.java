package org.dallarex.bukkit.bugcatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.bukkit.plugin.Plugin;

/**
 * This class is used as a wrapper, a throwable is wrapped in this class
 */
public class BugData
{
    /**
     * This method gets the bug by their ID
     * 
     * @param id
     *            The ID to the bug
     * @return {@link BugData} null if couldn't be found or the instance
     */
    public static BugData getByID(long id)
    {
        // The scan runs over a copy of GLOBAL, so an instance constructed during the scan does not
        // disturb the loop. It returns the first match, or null if there is none.
        for (BugData d : new ArrayList<>(GLOBAL))
        {
            if (d.id == id)
            {
                return d;
            }
        }
        return null;
    }
    
    /**
     * This ArrayList contains all of the BugData instances from every plugin
     * on the server. This is mostly used for internal purposes
     */
    static ArrayList<BugData> GLOBAL = new ArrayList<>();
    
    /**
     * This long is used to make sure that every instance of this BugData's ID
     * is unique
     */
    static long globalID;
    
    /**
     * The ID of this bug data, this is unique
     */
    final long id;
    
    /**
     * The plugins that are related to this Throwable
     */
    final List<? extends Plugin> relatedPlugins;
    
    /**
     * The throwable that was thrown
     */
    final Throwable throwable;
    
    /**
     * The date that this throwable was thrown
     */
    final Date date;
    
    /**
     * Constructs a new BugData instance
     * 
     * @param t
     *            The throwable to cache
     * @param related
     *            The related plugins to cache
     * @param time
     *            The date to cache
     */
    BugData(Throwable t, List<? extends Plugin> related, Date time)
    {
        this.throwable = t;
        this.relatedPlugins = related;
        this.date = time;
        // IDs start at 0 and rise by one per instance. Clearing GLOBAL does not reset the counter,
        // so IDs are not reused.
        this.id = globalID++;
        GLOBAL.add(this);
    }
    
    /**
     * This method grabs the timestamp for when this was thrown
     * 
     * @return {@link Date} The timestamp for when this was thrown
     */
    public Date getTime()
    {
        return this.date;
    }
    
    /**
     * This method gets the Throwable that was thrown
     * 
     * @return {@link Throwable} Gets the throwable that was thrown
     */
    public Throwable getThrowable()
    {
        return this.throwable;
    }
    
    /**
     * This method gets the related plugins
     * 
     * @return the bukkit plugins related
     */
    public List<? extends Plugin> getRelatedPlugins()
    {
        return this.relatedPlugins;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof BugData)
        {
            BugData b = (BugData) o;
            // Two instances are equal when they share an ID, or when throwable, related plugins
            // and date are all equal.
            if ((this.throwable.equals(b.throwable) && this.relatedPlugins.equals(b.relatedPlugins)
                    && this.date.equals(b.date)) || b.id == this.id)
            {
                return true;
            }
            return false;
        }
        return super.equals(o);
    }
    
    @Override
    public int hashCode()
    {
        // IDs are unique, so instances equal by ID hold the same throwable, plugins and date.
        return Objects.hash(this.throwable, this.relatedPlugins, this.date);
    }
    
    /**
     * This method returns the ID of this data
     * 
     * @return The ID of this data
     */
    public long getID()
    {
        return this.id;
    }
}
