/*
 * Stateless EJB, bound locally under the batch DAO's JNDI name, that saves BulkSmsBatchVO records
 * through the "mpee" persistence unit.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.BulkSmsBatchVO;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = BulkSmsBatchDAOBean.JNDI_LOCATION)
public class BulkSmsBatchDAOBeanImpl implements BulkSmsBatchDAOBean.ILocal {

    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

    @Override public BulkSmsBatchVO persist(BulkSmsBatchVO bulkSmsBatchVO) {
        // merge inserts a new record or updates an existing one and returns the managed copy,
        // which callers should keep.
        return this.entityManager.merge(bulkSmsBatchVO);
    }
}
