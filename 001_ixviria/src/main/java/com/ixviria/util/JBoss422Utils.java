package com.ixviria.util;

import org.apache.log4j.Logger;

/**
 * Native SQL queries may return either Integer or Long results; this converts them to a long.
 */
public class JBoss422Utils
{
    /** Logger */
    public static final Logger log = Logger.getLogger(JBoss422Utils.class);

    /**
     * This method will expect either an int or long to be returned from a query.
     *
     * @param object
     * @return long, or zero if the type is not supported
     */
    public static long getLongFromResults(Object object)
    {
        if (object instanceof Long)
        {
            return (Long) object;
        }
        else if (object instanceof Integer)
        {
            Integer i = (Integer) object;
            return new Long(i);
        }

        if (log.isDebugEnabled())
        {
            log.debug("Cannot convert object of type '" + object.getClass().getName() + "' into a Long. Returning zero.");
        }

        return 0;
    }
}
