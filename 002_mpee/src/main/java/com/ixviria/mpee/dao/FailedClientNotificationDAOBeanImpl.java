/*
 * Stateless EJB, bound locally under its DAO's JNDI name, that saves FailedClientNotificationVO
 * records through the "mpee" persistence unit, inserting new ones and updating existing ones.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.FailedClientNotificationVO;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = FailedClientNotificationDAOBean.JNDI_LOCATION)
public class FailedClientNotificationDAOBeanImpl implements FailedClientNotificationDAOBean.ILocal {

    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

    @Override
    public FailedClientNotificationVO persist(FailedClientNotificationVO failedClientNotificationVO) {
        // merge returns a managed copy; later changes must go to that copy, since changes to the
        // argument are not tracked.
        return this.entityManager.merge(failedClientNotificationVO);
    }
}
