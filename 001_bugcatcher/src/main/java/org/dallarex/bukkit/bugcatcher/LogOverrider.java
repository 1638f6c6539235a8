package org.dallarex.bukkit.bugcatcher;

import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This class is used to override any log that cannot be redirected through the
 * print stream redirecting system
 */
public final class LogOverrider extends Handler implements Filter
{
    /**
     * The log that this overrider is used for
     */
    Logger log;
    /**
     * The log's previous filter
     */
    Filter oldFilter;
    
    /**
     * Constructs a new overrider for a specific log
     * 
     * @param l
     *            The log to override
     */
    public LogOverrider(Logger l)
    {
        this.log = l;
    }
    
    /**
     * This method disables the handler and the filter
     * 
     * @noreturn
     */
    public void disable()
    {
        if (this.log == null)
        {
            return;
        }
        this.log.setFilter(this.oldFilter);
        this.log.removeHandler(this);
    }
    
    /**
     * This method enables the filter and the handler
     * 
     * @noreturn
     */
    public void enable()
    {
        if (this.log == null)
        {
            return;
        }
        // The logger's existing filter is saved before being replaced, and disable restores it.
        this.oldFilter = this.log.getFilter();
        this.log.setFilter(this);
        this.log.addHandler(this);
    }
    
    @Override
    public void publish(LogRecord record)
    {
        try
        {
            if (record != null)
            {
                Throwable t = record.getThrown();
                if (t != null)
                {
                    // Throwables equal to latest were already sent through the stream and are
                    // skipped. Any failure, including no handler having been constructed, is
                    // dropped so logging never throws.
                    if (!t.equals(BugCatcherHandler.getHandler().latest))
                    {
                        BugCatcherHandler.getHandler().streamer.println(t);
                    }
                }
            }
        } catch (Throwable t)
        {
        }
    }
    
    @Override
    public void flush()
    {
    }
    
    @Override
    public void close() throws SecurityException
    {
    }
    
    @Override
    public boolean isLoggable(LogRecord record)
    {
        // Publishing here captures the throwable even if the record is then rejected. While
        // logging to console the old filter decides; with it off, every record is dropped.
        this.publish(record);
        if (oldFilter != null && BugCatcherHandler.getHandler() != null
                && BugCatcherHandler.getHandler().logToConsole)
        {
            return oldFilter.isLoggable(record);
        }
        else if (BugCatcherHandler.getHandler() != null && !BugCatcherHandler.getHandler().logToConsole)
        {
            return false;
        }
        return true;
    }
}
