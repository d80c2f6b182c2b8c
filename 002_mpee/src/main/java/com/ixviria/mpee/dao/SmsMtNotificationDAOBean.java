/*
 * Local EJB contract for storing SMS MT notification records; an implementation implements ILocal
 * to get the @Local view and can bind under JNDI_LOCATION.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.SmsMtNotificationVO;

import javax.ejb.Local;

public interface SmsMtNotificationDAOBean {

    public static final String JNDI_LOCATION = "ejb/mpee/local/SmsMtNotificationDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/SmsMtNotificationDAOBean/remote";

    @Local
    public static interface ILocal extends SmsMtNotificationDAOBean {
    }

    public SmsMtNotificationVO persist(SmsMtNotificationVO smsMtNotificationVO);
}
