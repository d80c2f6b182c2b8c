package com.ixviria.mpee.business.context.listener;

import com.ixviria.mpee.business.ServiceManagerBean;
import com.ixviria.platform.context.listener.ServiceManager;
import com.ixviria.util.EJBUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * A servlet context listener which asks the ServiceManagerBean to request
 * updates from all deployed service providers.
 * 
 */
public class ContextListener implements ServletContextListener 
{
    protected static final Logger log = Logger.getLogger(ServiceManager.class);

    @Override
    public void contextDestroyed(ServletContextEvent event) 
    {
        // Nothing to do here.
    }

    
    /**
     * Runs once when the web context starts. Providers deployed before this point are asked to
     * announce themselves so they can register with the ServiceManagerBean.
     */
    @Override
    public void contextInitialized(ServletContextEvent event) 
    {
        //Ask the ServiceManagerBean to get all deployed service providers
        //to supply updates about themselves.
        log.info("Telling ServiceManagerBean to request updates from service providers.");
        ServiceManagerBean.ILocal serviceManagerBean = 
            (ServiceManagerBean.ILocal) EJBUtil.lookupLocal(
                "ejb/mpee/local/ServiceManagerBean/local");
        
        // If the request cannot be published, the bean only logs it, so startup carries on without
        // one.
        serviceManagerBean.requestUpdatesFromServiceProviders();
    }
}
