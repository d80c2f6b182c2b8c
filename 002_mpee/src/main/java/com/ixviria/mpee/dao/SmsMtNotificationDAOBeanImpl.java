/*
 * Stateless EJB, bound locally under its DAO's JNDI name, that saves SmsMtNotificationVO records
 * through the "mpee" persistence unit.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.SmsMtNotificationVO;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = SmsMtNotificationDAOBean.JNDI_LOCATION)
public class SmsMtNotificationDAOBeanImpl implements SmsMtNotificationDAOBean.ILocal {

    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

    @Override
    public SmsMtNotificationVO persist(SmsMtNotificationVO smsMtNotificationVO) {
        // merge inserts a new record or updates an existing one; callers should continue with the
        // returned managed instance.
        return this.entityManager.merge(smsMtNotificationVO);
    }
}
