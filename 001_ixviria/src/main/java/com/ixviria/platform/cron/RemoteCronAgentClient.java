package com.ixviria.platform.cron;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.util.ExceptionUtil;

import java.util.Properties;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * This is a way to unify how remote processes are executed. The basic flow 
 * is to look up an object, cast it, make the appropriate mtehod
 * call on it. Ensure there aren't any issues or errors and then report
 * the results. 
 *  @see RemoteCronAgent
 */
public class RemoteCronAgentClient {
    private static final Logger log = Logger.getLogger(RemoteCronAgentClient.class);
   
    public static void main(String[] args) {
        if (args.length < 2) {
            printUsage();
        } else {
            System.out.println("Args before removing ip and jndi removal: " + formatArgs(args));
            String jndi = args[0];
            if (log.isDebugEnabled()) {
                log.debug("jndi string: " + jndi);
            }
            String ip = args[1];
            if (log.isDebugEnabled()) {
                log.debug("ip: " + ip);
            }
            RemoteCronAgent agent = null;
            try {
                Properties ctxProperties = new Properties();
                ctxProperties.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
                ctxProperties.put(Context.URL_PKG_PREFIXES, "org.jnp.interfaces");
                ctxProperties.put(Context.PROVIDER_URL, ip);
                InitialContext ctx = new InitialContext(ctxProperties);
                Object obj = ctx.lookup(jndi);
                agent = (RemoteCronAgent)PortableRemoteObject.narrow(obj , RemoteCronAgent.class);
            } catch (ClassCastException ex) {
                log.error("ClassCastException: Could not get the agent",ex);
                return;
            } catch (NamingException ex) {
                log.error("NamingException: Could not get the agent",ex);
                return;
            } catch (Exception ex) {
                log.error("Exception: Could not get the agent",ex);
                return;
            }    
            String[] agent_args = trimIpAndJndiFromArgs(args);
            System.out.println("Sending the following args to the bean at location '" + jndi + "': " + formatArgs(agent_args));
            try {
                // An IllegalArgumentException thrown by the bean arrives wrapped in an
                // EJBException; in that case the usage message is printed.
                agent.runJob(agent_args);
            } catch (EJBException ex) {
                if (ex.getCause() instanceof IllegalArgumentException) {
                    System.out.println(agent.getUsage());
                } else {
                  System.out.println("Unhandled error handling args: " + formatArgs(agent_args) + "\n" + com.ixviria.util.ExceptionUtil.prettyPrintStackTrace(ex));
                }
            }
            // Any other exception is now reported and clients can do
            // one of two things:
            // 1. To let their bean fail, don't catch anything
            // 2. To handle it in a more meaningful way, surround
            //    the call to runJob(agent_args) with a try/catch 
            //    block and work with it as they need to.
            catch (BusinessException ex) {
                System.out.println("RemoteException: " + com.ixviria.util.ExceptionUtil.prettyPrintStackTrace(ex));
            }
        }
    }
    private static String[] trimIpAndJndiFromArgs(String[] args) {
        String[] agent_args = new String[args.length - 2];
        // we'll have to pass an empty array back if we have an array only
        // of size 2, so let's deal with that here
        if (agent_args.length > 0) { 	
        	System.arraycopy(args, 2, agent_args, 0, agent_args.length);
        }
        return agent_args;
    }

    private static String formatArgs(String[] args) {
       StringBuilder sb = new StringBuilder();
       for (String arg : args) {
          sb.append(arg);
          sb.append(", ");
       }
       String returnStringWithExtraCommaAndSpace = sb.toString();
       if (returnStringWithExtraCommaAndSpace.length() >= 2) {    
           returnStringWithExtraCommaAndSpace = returnStringWithExtraCommaAndSpace.substring(0, returnStringWithExtraCommaAndSpace.length() - 2);
       } 
       return returnStringWithExtraCommaAndSpace;
    }
    public static void printUsage() {
        System.out.println("Usage: ./RemoteClient.sh jndi_location ip [agent_args]");
    }
}
