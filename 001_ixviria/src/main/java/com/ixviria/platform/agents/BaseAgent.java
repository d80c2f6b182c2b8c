/*
 * Base for agents: start() records the start time, runs the subclass's runAgent(), logs any
 * exception instead of rethrowing it, then records the end time and logs the elapsed milliseconds
 * at debug level.
 */
package com.ixviria.platform.agents;

import com.ixviria.Log;

import org.apache.log4j.Logger;

public abstract class BaseAgent
{
    private long start;
    private long end;
	
    /**
     * Subclasses share this logger, so their messages appear under BaseAgent's logger name.
     */
    protected static final Logger log = Log.getLogger(BaseAgent.class);

    /**
     * Place your code to run within the abstract runAgent() method
     * @throws Exception any exception
     */
    protected abstract void runAgent() throws Exception;

    public void start()
    {
        beginLog();
        try
        {
            runAgent();
        }
        catch (Exception ex)
        {
            log.error(ex.getMessage(), ex);
        }

        // Runs even when runAgent threw, because the exception is caught above; callers of start()
        // never see it.
        endLog();
    }

    private void beginLog()
    {
        start = System.currentTimeMillis();
        if (log.isDebugEnabled())
        {
            log.debug("Started processing.");
        }
    }

    private void endLog()
    {
        end = System.currentTimeMillis();
        if (log.isDebugEnabled())
        {
            log.debug("Ended processing. Duration: "
                    + (end - start)
                    + " milli-seconds");
        }
    }
}
