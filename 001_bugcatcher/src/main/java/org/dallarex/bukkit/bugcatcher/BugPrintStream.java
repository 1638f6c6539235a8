package org.dallarex.bukkit.bugcatcher;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * This class is used as a wrapper class for printing exceptions
 */
public final class BugPrintStream extends PrintStream
{
    /**
     * This method gets the stream that is inside of the specified print stream
     * 
     * @param ps
     *            The print stream to get the old out stream
     * @return {@link OutputStream} The output stream or null
     */
    private static OutputStream getFromOld(PrintStream ps)
    {
        // This reaches through the internal charOut writer to the OutputStream held in its
        // superclass's lock field. Any reflective failure returns null.
        try
        {
            Field charOutField = ps.getClass().getDeclaredField("charOut");
            charOutField.setAccessible(true);
            
            Field lockField = charOutField.get(ps).getClass().getSuperclass().getDeclaredField("lock");
            lockField.setAccessible(true);
            
            return (OutputStream) lockField.get(charOutField.get(ps));
        } catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Copies the values of the old stream's fields onto the matching
     * PrintStream fields of the new stream
     */
    private static void copyFields(PrintStream old, PrintStream latest)
    {
        try
        {
            
            // Each field the old stream's class declares is copied onto the same-named field of
            // this stream's superclass. Fields that are absent or cannot be set are skipped one by
            // one.
            for (Field field : old.getClass().getDeclaredFields())
            {
                try
                {
                    field.setAccessible(true);
                    
                    Field target = latest.getClass().getSuperclass().getDeclaredField(field.getName());
                    target.setAccessible(true);
                    target.set(latest, field.get(old));
                } catch (Throwable t)
                {
                }
            }
        } catch (Exception e)
        {
        }
    }
    
    /**
     * The old stream
     */
    private final PrintStream oldStream;
    
    /**
     * The handler for this stream
     */
    final BugCatcherHandler handler;
    
    /**
     * Wraps the given stream
     * 
     * @param old
     *            The old stream to use
     * @param handler
     *            The handler for this instance
     */
    BugPrintStream(PrintStream old, BugCatcherHandler handler)
    {
        // Output goes to the old stream's underlying output, or to the current System.err's when
        // that cannot be found, or else to the old stream itself.
        super(BugPrintStream.getFromOld(old) != null ? BugPrintStream.getFromOld(old)
                : BugPrintStream.getFromOld(System.err) != null ? BugPrintStream.getFromOld(System.err) : old);
        copyFields(old, this);
        this.oldStream = old;
        this.handler = handler;
    }
    
    @Override
    public void print(Object s)
    {
        // A throwable passed to print is routed to println so it also reaches listeners.
        if (s instanceof Throwable)
        {
            this.println(s);
        }
        else
        {
            super.print(s);
        }
    }
    
    @Override
    public void println(Object s)
    {
        if (s instanceof Throwable)
        {
            final Throwable t = (Throwable) s;
            this.handler.latest = t;
            
            for (Map.Entry<Plugin, ArrayList<BugListener>> e : listeners.entrySet())
            {
                for (BugListener l : e.getValue())
                {
                    // Each listener runs on a new thread, so a slow listener does not block the
                    // printing thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            try
                            {
                                l.onBug(t);
                            } catch (Throwable t1)
                            {
                                // A listener failure is printed straight to the old stream, not
                                // through this one, so it is not dispatched to listeners again.
                                new SecurityException("Unhandled throwable from plugin " + e.getKey().getName(), t1)
                                        .printStackTrace(BugPrintStream.this.getOld());
                            }
                        }
                    }).start();
                }
            }
        }
        
        // Output is skipped when the old stream is itself a BugPrintStream, so stacked wrappers do
        // not echo the same line.
        if (this.handler.logToConsole && !(getOld() instanceof BugPrintStream))
        {
            this.getOld().println(s);
        }
    }
    
    /**
     * The map of listeners registered for each plugin
     */
    final Map<Plugin, ArrayList<BugListener>> listeners = new HashMap<>();
    
    /**
     * This method gets the old stream, the stream that this wrapper encased
     * 
     * @return {@link PrintStream} the old print stream
     */
    public PrintStream getOld()
    {
        return this.oldStream;
    }
    
    public static void main(String args[])
    {
        System.out.println(System.err);
    }
}
