/*
 * Local EJB contract that looks up one status code record by messaging provider and status code
 * string, declaring IntegrationException as the lookup's checked failure.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.MessagingProviderEnum;
import com.ixviria.mpee.vo.StatusCodeVO;
import com.ixviria.platform.exception.IntegrationException;

import javax.ejb.Local;

public interface StatusCodeDAOBean {

    public static final String JNDI_LOCATION = "ejb/mpee/local/StatusCodeDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/StatusCodeDAOBean/remote";

    @Local
    public static interface ILocal extends StatusCodeDAOBean {
    }

    public StatusCodeVO findByErrorCodeAndProvider(MessagingProviderEnum provider, String statusCode)
            throws IntegrationException;
}
