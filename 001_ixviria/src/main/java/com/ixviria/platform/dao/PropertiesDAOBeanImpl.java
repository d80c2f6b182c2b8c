/*
 * Serves PropertiesVO rows through JPA as a stateless session bean that JBoss binds at
 * PropertiesDAOBean.JNDI_LOCATION. The container injects the "mpee" entity manager, which each
 * method uses directly. Lookups run JPQL text against the key, value and instance fields. Writes
 * go through merge.
 */
package com.ixviria.platform.dao;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PropertiesVO;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = PropertiesDAOBean.JNDI_LOCATION)
public class PropertiesDAOBeanImpl implements PropertiesDAOBean.ILocal
{
    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

    public PropertiesDAOBeanImpl()
    {
    }

    /**
     * merge returns the managed copy, not the argument, so callers must keep the returned object
     * to see generated values.
     */
    public PropertiesVO create(PropertiesVO object) throws IntegrationException
    {
        return entityManager.merge(object);
    }

    /**
     * When includeGenericValues is false, rows whose instance is 0 or below are dropped. With
     * true, every key/value match is returned whatever its instance.
     */
    public List<PropertiesVO> findUsingKeyAndValue(String propertyKey, String propertyValue,
            boolean includeGenericValues) throws IntegrationException
    {
        String hql = "from PropertiesVO where key=:key and value=:value";
        if (!includeGenericValues)
        {
            hql = hql + " and instance>0";
        }

        Query query = entityManager.createQuery(hql);
        query.setParameter("key", propertyKey);
        query.setParameter("value", propertyValue);

        return query.getResultList();
    }

    public List<PropertiesVO> getProperties(int instance) throws IntegrationException
    {
        String hql = "from PropertiesVO where instance=:instance";

        Query query = entityManager.createQuery(hql);
        query.setParameter("instance", instance);

        return query.getResultList();
    }

    /**
     * Returns null when nothing matches. If more than one row matches, getSingleResult throws
     * NonUniqueResultException, which is not caught here.
     */
    public PropertiesVO getPropertyVOByNameAndApplicationInstanceId(String key, int instanceId)
            throws IntegrationException
    {
        String hql = "from PropertiesVO where instance=:instance and key=:key";

        Query query = entityManager.createQuery(hql);
        query.setParameter("instance", instanceId);
        query.setParameter("key", key);

        try
        {
            return (PropertiesVO) query.getSingleResult();
        }
        catch (NoResultException nre)
        {
            return null;
        }
    }

    /**
     * The managed copy that merge returns is discarded, so the passed object itself stays
     * detached.
     */
    public void update(PropertiesVO object) throws IntegrationException
    {
        entityManager.merge(object);
    }
}
