/*
 * Stateless EJB, bound locally under its DAO's JNDI name, that saves SmsMoVO records through the
 * "mpee" persistence unit.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.SmsMoVO;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = SmsMoDAOBean.JNDI_LOCATION)
public class SmsMoDAOBeanImpl implements SmsMoDAOBean.ILocal {

    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

    @Override public SmsMoVO persist(SmsMoVO smsMoVO) {
        // The returned managed copy, not the argument, is what the persistence context tracks.
        return this.entityManager.merge(smsMoVO);
    }
}
