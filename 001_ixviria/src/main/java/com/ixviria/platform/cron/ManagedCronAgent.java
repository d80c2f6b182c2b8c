package com.ixviria.platform.cron;

import org.jboss.annotation.ejb.Management;

/**
 * This interface is used to interact with the EJB via JBoss's management interface.
 */
@Management
public interface ManagedCronAgent { 
   /**
    * Returns the logs for the bean.
    */
    public String viewLog();
}
