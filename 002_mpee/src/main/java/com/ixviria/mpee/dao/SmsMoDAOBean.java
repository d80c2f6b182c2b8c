/*
 * Local EJB contract for storing SMS MO records, with the JNDI names for binding and looking up
 * its implementation.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.SmsMoVO;

import javax.ejb.Local;

public interface SmsMoDAOBean {

    public static final String JNDI_LOCATION = "ejb/mpee/local/SmsMoDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/SmsMoDAOBean/remote";

    @Local
    public static interface ILocal extends SmsMoDAOBean {
    }

    public SmsMoVO persist(SmsMoVO smsMoVO);
}
