/*
 * Stateless session bean that maps a provider-specific status code to its StatusCodeVO. It runs
 * one JPA query against the mpee persistence unit and returns null when no row matches.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.MessagingProviderEnum;
import com.ixviria.mpee.vo.StatusCodeVO;
import com.ixviria.platform.exception.IntegrationException;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Bound under JNDI_LOCATION, so local lookups of StatusCodeDAOBean reach this bean.
 */
@Stateless
@LocalBinding(jndiBinding = StatusCodeDAOBean.JNDI_LOCATION)
public class StatusCodeDAOBeanImpl implements StatusCodeDAOBean.ILocal {

    private static final Logger log = Logger.getLogger(StatusCodeDAOBeanImpl.class);

    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

    @Override
    public StatusCodeVO findByErrorCodeAndProvider(MessagingProviderEnum provider, String statusCode)
            throws IntegrationException {
        // A null or blank code is only logged here. The query still runs with that value.
        if (statusCode == null || statusCode.trim().length() == 0) {
            log.warn(new IllegalArgumentException("statusCode must be set."));
        }

        // The query names the entity and its fields, not table columns, so it must follow the
        // StatusCodeVO mapping.
        String hql = "from StatusCodeVO where statusCode=:statusCode and messagingProvider=:messagingProvider";
        Query query = this.entityManager.createQuery(hql);

        query.setParameter("statusCode", statusCode);
        query.setParameter("messagingProvider", provider);

        try {
            // getSingleResult throws NonUniqueResultException if more than one row matches. Only
            // the empty case is caught below.
            return (StatusCodeVO)query.getSingleResult();
        } catch (NoResultException e) {
            log.warn("No StatusCodeVO found for a provider '" + provider.name() + "' and statusCode '" + statusCode + "'.");
            return null;
        }
    }
}
