package com.ixviria.util;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class InstanceHelper
{
    private static Logger log = Logger.getLogger(InstanceHelper.class);

    public static final String APPLICATION_INSTANCE_ID_ATTRIBUTE_KEY = "ApplicationInstanceId";

    private static final int APPLICATION_INSTANCE_ID_NOT_FOUND = -1;

    /**
     * Tries to get the application instance id from the servlet context. If cannot find it, then it will return -1
     */

    @Deprecated
    public static int getInstanceIdFromServletContext(HttpServletRequest request)
    {
        String instanceId = request.getSession().getServletContext().getInitParameter("APPLICATION_INSTANCE_VALUE");

        if (StringUtils.isBlank(instanceId))
        {
            return APPLICATION_INSTANCE_ID_NOT_FOUND;
        }

        if (!StringUtils.isNumeric(instanceId))
        {
            return APPLICATION_INSTANCE_ID_NOT_FOUND;
        }

        return Integer.parseInt(instanceId);
    }


    /**
     * Gets the host used for urls in SMS messages for the given instance.
     *
     * @param instanceId
     * @return host, or null/empty if the property is not set
     * @throws BusinessException
     */
    public static String getUrlHostUsedInSmsMessagesForInstanceId(int instanceId) throws BusinessException
    {
        Properties properties;
        try
        {
            properties = PropertiesLoader.getProperties(instanceId);

        }
        catch (IntegrationException e)
        {
            throw new BusinessException("Culd not load the application properties for an instanceId of " + instanceId + ". Thus, we cannot get the url.host.for.use.in.sms property.", e);
        }
        String urlHostForUseInSms = properties.getProperty("url.host.for.use.in.sms");
        if (urlHostForUseInSms == null || "".equals(urlHostForUseInSms))
        {
            log.warn("The 'url.host.for.use.in.sms' property for instance id '" + instanceId + "' is not set. Use " +
                     "the following to add to the database: \n " +
                     "insert into properties (instance, property_key, property_value) values " +
                     "(" + instanceId + ", 'url.host.for.use.in.sms', 'hostYouWantToAdd');");
        }
        return urlHostForUseInSms;
    }
}
