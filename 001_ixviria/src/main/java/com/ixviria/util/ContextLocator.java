/*
 * Builds the JNDI environment for a JNP naming context. getProperties reads the provider address
 * from the global properties and passes it to getPropertiesForContext. That method appends the
 * default port 1099 when needed and always sets the same initial context factory and URL packages.
 */
package com.ixviria.util;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;

import org.apache.log4j.Logger;

public class ContextLocator {

    private static final Logger log = Log.getLogger(ContextLocator.class);


    /**
     * @return properties to be used as the JndiProperties for the initial
     *         context. The global property "context.provider.url" is used as
     *         the value of "java.naming.provider.url", defaulting to
     *         localhost if it cannot be looked up.
     */
    public static java.util.Properties getProperties() {
        String contextProviderUrl = null;
        try {
            java.util.Properties globalProperties = PropertiesLoader.getProperties(PropertiesLoader.GLOBAL);
            // If the key is absent this is null, which getPropertiesForContext also maps to
            // localhost:1099.
            contextProviderUrl = (String)globalProperties.get("context.provider.url");
        }catch(IntegrationException ex) {
            log.error("Failed trying to look up context.provider.url  This value is required to lookup the jndi location of queues but we will default to localhost: " + ex.getMessage(), ex);
            // This fallback becomes 'localhost:1099' once getPropertiesForContext adds the port.
            contextProviderUrl = "localhost";
        }
        return getPropertiesForContext(contextProviderUrl);

    }

    public static java.util.Properties getPropertiesForContext(String contextProviderUrl) {

        java.util.Properties properties = new java.util.Properties();
        if(contextProviderUrl != null) {
            // For example, 'jndihost' becomes 'jndihost:1099', while 'jndihost:1099' is kept as
            // given.
            if(contextProviderUrl.endsWith("1099")) {
                properties.put("java.naming.provider.url", contextProviderUrl);
            }else {
                properties.put("java.naming.provider.url", contextProviderUrl + ":1099");          
            }
        }else {
            log.warn("The contextProviderUrl argument is null. Using 'localhost'.");
            properties.put("java.naming.provider.url", "localhost:1099");
        }
        properties.put("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
        properties.put("java.naming.factory.url.pkgs", "org.jnp.interfaces");

        return properties;

    }
}
