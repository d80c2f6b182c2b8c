package com.ixviria.platform.cron;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.util.ExceptionUtil;

import org.apache.log4j.Logger;

/**
 * Leverages the Template/command pattern to encapsulate business logic at 
 * specific steps in processing.  
 * 
 */
public abstract class AbstractCronBean implements RemoteCronAgent{
   private long start;
   private long end;

   protected static final Logger log = Log.getLogger(AbstractCronBean.class);
   /**
    * This method is called to run the cron job.  It is basically
    * a template leveraging the Template pattern and the command
    * pattern to encapsulate special hooks or steps in the
    * process.
    * 
    * <p><b>NOTEs</b>
    * <ul>
    *    <li>IllegalArgumentExceptions and BusinessExceptions are logged and rethrown.</li>
    * 
    * </ul>
    * </p>
    */
    public void runJob(String[] args) throws BusinessException, IllegalArgumentException {
      beginLog();
      try {
         init(args);
         start();
      } catch (IllegalArgumentException e) {
         log.error(e.getMessage());
         throw e;
      } catch (BusinessException ex) {
         log.error(ExceptionUtil.prettyPrintStackTrace(ex));
         throw ex;
      }
      endLog();
    }
 
    /**
     * Inititalize the state of the class, adhering to the Template pattern.
     * <b>NOTES</b> 
     * <ul>
     * 	  <li>Args passed into the init method are trimmed of the JNDI and IP.</li>
     *    <li>Throwing an <code>IllegalArgumentException</code> should be used for
     *    bad arguments.  It signals the client to report the bad arguments
     *    without bubbling up unnecessary exceptions where it makes no sense.</li>
     *    <li>It's recommended that the args array be cast to a strongly typed list
     *        and all arguments provided be validated.</li>
     * </ul>
     */
    public abstract void init(String args[]) throws IllegalArgumentException;
   
    /**
     * Start stage of the Template pattern.
     *
     */
    public abstract void start() throws BusinessException;
   
    private void beginLog() {
       start = System.currentTimeMillis();
       if (log.isDebugEnabled()) {
          log.debug("Started processing.");
       }
    }
    private void endLog() {
       end = System.currentTimeMillis();
       long total = (end - start);
       if (log.isDebugEnabled()) {
          log.debug("Ended processing. Duration: " + (( total > 1000) ? ((end - start)/1000) + " seconds" : (end - start) + " milli-seconds"));
       }
    }
    
    public String getUsage() {
        return "Usage: ./RemoteClient.sh jndi_location ";
    }

}
