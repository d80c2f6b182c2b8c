/*
 * Stateless EJB, bound locally under the bulk SMS DAO's JNDI name, that saves BulkSmsVO records
 * through the "mpee" persistence unit.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.BulkSmsVO;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = BulkSmsDAOBean.JNDI_LOCATION)
public class BulkSmsDAOBeanImpl implements BulkSmsDAOBean.ILocal {

    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

    @Override public BulkSmsVO persist(BulkSmsVO bulkSmsVO) {
        // Callers should use the returned managed instance; their argument is not itself attached
        // by merge.
        return this.entityManager.merge(bulkSmsVO);
    }
}
