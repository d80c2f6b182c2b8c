package com.ixviria.util;

import com.ixviria.platform.exception.IntegrationException;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 
 * This class can be extended to allow one central factory for singleton
 * objects. To use this just make the getter method for whatever object expose
 * itself through a static method like this:
 * 
 * public static SomeInterface getSomeInterface() throws IntegrationException{
 * return (SomeInterface)getInstance("some.interface.propety"); }
 * 
 */
public abstract class AbstractSingletonFactory {

    private static final Logger log = Logger.getLogger(AbstractSingletonFactory.class);

    protected static HashMap instances = new HashMap();

    protected static Object getInstance(String propertyEntry) throws IntegrationException {
        java.util.Properties applicationProperties = PropertiesLoader.getProperties();
        if (applicationProperties == null) {
            applicationProperties = PropertiesLoader.getProperties();
        }
        try {
            if (instances.get(propertyEntry) == null) {
                String clazz = applicationProperties.getProperty(propertyEntry);
                Object object = Class.forName(clazz).newInstance();
                instances.put(propertyEntry, object);
            }
            return instances.get(propertyEntry);

        } catch (Exception ex) {
            throw new IntegrationException(ex);
        }
    }

    public synchronized static void reset() throws IntegrationException {
        instances = new HashMap();
    }

    /**
     * @param propertyKey
     *            is the key from the properties file that names the class
     *            to instantiate
     * @param applicationInstanceId
     *            is the id of the application instance whose properties are
     *            used to look up the class name
     * @param isCachable
     *            means can this object be cached on a library of instances
     *            instead of always reinstantiatiing a new one.
     * @return an instance of the class named in the property, or null if no
     *         instance could be obtained or it is not an instance of that
     *         class
     */
    protected static Object getAdaptor(String propertyKey, int applicationInstanceId, boolean isCachable)
            throws IntegrationException {

        java.util.Properties applicationProperties = PropertiesLoader.getProperties(applicationInstanceId);
        String clazz = "";
        try {
            Object obj = null;
            clazz = applicationProperties.getProperty(propertyKey);
            try {
                obj = getInstance(propertyKey, clazz, isCachable);
                if (obj == null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Got null when trying to instantiate an object of type: " + clazz);
                    }
                    return null;
                }
                // make sure the obj is an instance of the configured class
                Class loadedClass = Class.forName(clazz);
                if (!loadedClass.isInstance(obj)) {
                    if (log.isDebugEnabled()) {
                        log.debug("Object of type " + obj.getClass().getName() + " is not an instance of " + clazz
                                + ". " + "Returning null.");
                    }
                    return null;

                }
            } catch (Exception ex) {
                throw new IllegalStateException(
                        "The application is misconfigured, we were trying " + "with the value of: " + propertyKey
                                + " from the configured properties." + ex);
            }

            if (log.isDebugEnabled())
                log.debug("Returning a " + propertyKey + " of : " + obj.getClass().getName());

            return obj;
        } catch (RuntimeException ex) {
            log.error("We had a runtime exception trying to get the " + clazz + " : " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * @param propertyEntry
     *            the key the instance is cached under
     * @param clazz
     *            the name of the class to instantiate
     * @param isCachable
     *            if this is true the instance that is returned will attempt to
     *            search an internal index to grab an object assuming that it's
     *            already been ready to service this request
     */
    private static Object getInstance(String propertyEntry, String clazz, boolean isCachable)
            throws IntegrationException {
        try {
            if (!isCachable) {
                return Class.forName(clazz).newInstance();
            }
            if (instances.get(propertyEntry) == null) {
                Object object = Class.forName(clazz).newInstance();
                instances.put(propertyEntry, object);
            }
            return instances.get(propertyEntry);

        } catch (Exception ex) {
            throw new IntegrationException(ex);
        }
    }

}
