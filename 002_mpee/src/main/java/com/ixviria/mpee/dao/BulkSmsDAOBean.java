/*
 * Local EJB contract for storing single bulk SMS records, plus the JNDI names used to bind and
 * look up its implementation.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.BulkSmsVO;

import javax.ejb.Local;

public interface BulkSmsDAOBean {

    public static final String JNDI_LOCATION = "ejb/mpee/local/BulkSmsDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/BulkSmsDAOBean/remote";

    @Local
    public static interface ILocal extends BulkSmsDAOBean {
    }

    public BulkSmsVO persist(BulkSmsVO bulkSmsVO);
}
