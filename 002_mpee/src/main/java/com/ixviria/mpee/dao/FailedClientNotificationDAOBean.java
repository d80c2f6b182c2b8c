/*
 * Local EJB contract for storing records of client notifications that failed; the nested ILocal
 * interface carries the @Local marker, so an implementing bean is exposed as a local view.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.FailedClientNotificationVO;

import javax.ejb.Local;

public interface FailedClientNotificationDAOBean {

    public static final String JNDI_LOCATION = "ejb/mpee/local/FailedClientNotificationDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/FailedClientNotificationDAOBean/remote";

    @Local
    public static interface ILocal extends FailedClientNotificationDAOBean {
    }

    public FailedClientNotificationVO persist(FailedClientNotificationVO failedClientNotificationVO);
}
