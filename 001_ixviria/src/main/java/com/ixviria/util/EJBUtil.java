package com.ixviria.util;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * JNDI lookups of enterprise beans.
 */
public class EJBUtil {

	private static final Logger log = Log.getLogger(EJBUtil.class);

	/**
	 * Looks up a bean's local interface in this server's JNDI tree.
	 * 
	 * @throws IllegalStateException if nothing is bound under the name
	 */
	public static Object lookupLocal(String jndiName) {
		try {
			return new InitialContext().lookup(jndiName);
		} catch (NamingException ex) {
			throw new IllegalStateException("Could not look up '" + jndiName + "'", ex);
		}
	}

	/**
	 * Looks up a bean's remote interface on the naming service of the given host, see
	 * {@link ContextLocator#getPropertiesForContext(String)}.
	 * 
	 * @throws BusinessException if the host or the bean can't be reached
	 */
	public static Object lookupRemote(String host, String jndiName, Class<?> remoteInterface) throws BusinessException {
		try {
			InitialContext ctx = new InitialContext(ContextLocator.getPropertiesForContext(host));
			return PortableRemoteObject.narrow(ctx.lookup(jndiName), remoteInterface);
		} catch (NamingException ex) {
			log.warn("Could not look up '" + jndiName + "' on " + host + ": " + ex.getMessage());
			throw new BusinessException("Could not look up '" + jndiName + "' on " + host, ex);
		} catch (ClassCastException ex) {
			throw new BusinessException("'" + jndiName + "' on " + host + " is not a " + remoteInterface.getName(), ex);
		}
	}
}
