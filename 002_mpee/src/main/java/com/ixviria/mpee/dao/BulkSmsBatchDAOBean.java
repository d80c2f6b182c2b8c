/*
 * Local EJB contract for storing bulk SMS batch records, with the JNDI names under which an
 * implementation can be bound and looked up.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.BulkSmsBatchVO;

import javax.ejb.Local;

public interface BulkSmsBatchDAOBean {

    public static final String JNDI_LOCATION = "ejb/mpee/local/BulkSmsBatchDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/BulkSmsBatchDAOBean/remote";

    @Local
    public static interface ILocal extends BulkSmsBatchDAOBean {
    }

    public BulkSmsBatchVO persist(BulkSmsBatchVO bulkSmsBatchVO);
}
