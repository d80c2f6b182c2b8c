/*
 * Local EJB contract for SMS MT records: persist stores a record, and two finders read one back
 * either by numeric id or by SMSC reference id.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.SmsMtVO;

import javax.ejb.Local;

public interface SmsMtDAOBean {

    public static final String JNDI_LOCATION = "ejb/mpee/local/SmsMtDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/SmsMtDAOBean/remote";

    @Local
    public static interface ILocal extends SmsMtDAOBean {
    }

    public SmsMtVO persist(SmsMtVO smsMtVO);

    public SmsMtVO find(int id);

    public SmsMtVO findBySmscReferenceId(String smscReferenceId);
}
