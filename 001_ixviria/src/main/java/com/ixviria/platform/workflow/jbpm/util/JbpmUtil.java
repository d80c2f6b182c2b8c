/*
 * Static helpers that hand callers a JbpmService session bean and read or write process variables
 * on a jBPM ExecutionContext. getJbpmServiceBean reads the shared properties and routes either to
 * a JNDI lookup in the default naming context or, for test runs, to a remote JBoss naming service
 * built from explicit properties. Lookup failures surface as RuntimeException, so callers need no
 * checked-exception handling.
 */
package com.ixviria.platform.workflow.jbpm.util;

import com.ixviria.platform.workflow.jbpm.ejb3.JbpmService;
import com.ixviria.util.PropertiesLoader;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;
import org.jbpm.graph.exe.ExecutionContext;

public class JbpmUtil {
   
    private static Logger log = Logger.getLogger(JbpmUtil.class);
	/**
	 * 	Depending to the test mode gets either the JbpmServiceLocal or the
	 *  JbpmServiceRemote;
	 */
	public static JbpmService getJbpmServiceBean() {
		String testMode = PropertiesLoader.getProperties().getProperty("is.test.environment");
		// Only the exact lowercase string "true" selects the remote bean; a missing property or a
		// value such as "TRUE" falls through to the local lookup.
		if (testMode != null && "true".equals(testMode)) {
			return getJbpmServiceRemote(); 
		} else {
			return getJbpmServiceLocal();
		}
	}	
	
	/**
	 * 	Retrieves the local  JbpmService
	 */
	public static JbpmService getJbpmServiceLocal() {
   		try {
			InitialContext initCtx = new InitialContext();
			// The default InitialContext takes its settings from the environment, so no naming
			// properties are passed here.
			JbpmService jbpmSessionService = (JbpmService) initCtx.lookup("ejb/mpee/local/JbpmServiceBean/local");
			return jbpmSessionService;
		} catch (NamingException e) {
			throw new RuntimeException("Could not get the Jbpm session bean: ", e);
		}
	}
	
	/**
	 *  Get the remote JbpmService through jndi. The jndi program resource should be
	 *  like this (in a test-environment): <br>
	 *  <br>
	 *  jbpm.service.jndi.remote = ejb/mpee/local/JbpmServiceBean/remote 
	 */
	public static JbpmService getJbpmServiceRemote() {
   
   		String jndiLocation = null;
   		// The property is read only when the fixed name contains the marker past its second
   		// character; otherwise the fixed name itself is used as the lookup name.
   		if ("ejb/mpee/local/JbpmServiceBean/remote".indexOf("@deploy") > 1) {
   			if (log.isDebugEnabled()) {
   				log.debug("Getting JBPM jndiLocation from properties file or table.");
   			}
   			jndiLocation = PropertiesLoader.getProperties().getProperty("jbpm.service.jndi.remote");
   		} else {
   			if (log.isDebugEnabled()) {
   				log.debug("Getting JBPM jndiLocation from field on class: " + "ejb/mpee/local/JbpmServiceBean/remote");
   			}
   			jndiLocation = "ejb/mpee/local/JbpmServiceBean/remote";
   		}
   		
   		try {
        	// Explicit JNP naming properties point the context at a fixed JBoss naming server
        	// instead of the local environment.
        	Properties props = new Properties();
        	props.put(Context.INITIAL_CONTEXT_FACTORY,"org.jnp.interfaces.NamingContextFactory");
        	props.put(Context.URL_PKG_PREFIXES,"org.jnp.interfaces");
        	props.put(Context.PROVIDER_URL,"jndi.jboss1:1099");
        	InitialContext ctx = new InitialContext(props);
            Object obj = ctx.lookup(jndiLocation);
            // narrow performs the RMI-IIOP-aware cast; a ClassCastException from a wrongly typed
            // binding is rewrapped with the JNDI name.
            return (JbpmService) PortableRemoteObject.narrow(obj, JbpmService.class);
        } catch (ClassCastException e) {
            throw new RuntimeException("Cannot get JbpmServiceRemote from jndi '" + jndiLocation + "'", e);
		} catch (NamingException e) {
            throw new RuntimeException("Cannot get JbpmServiceRemote from jndi '" + jndiLocation + "'", e);
		}
	}
	
	/*
	 * Utility functions to handle the Jbpm ExecutionContext  
	 */
	public static void setVariableToExecutionContext(ExecutionContext executionContext, String name, Object value) {
		executionContext.getContextInstance().setVariable(name, value);
	}
	public static Object getVariableFromExecutionContext(ExecutionContext executionContext, String name) {
		return executionContext.getContextInstance().getVariable(name);
	}
	public static String getMsisdnFromExecutionContext(ExecutionContext executionContext) {
		// Casts the msisdn variable to String, so a variable of another type throws
		// ClassCastException.
		return (String) getVariableFromExecutionContext(executionContext, "msisdn");
	}
	
}
