/*
 * Saves and looks up SmsMtVO records through the "mpee" persistence unit, with the SmsMtVO cache
 * in front of it. persist stores each merged record under its id key and, when set, its
 * smscReferenceId, so both lookups can skip the database; misses fall back to the entity manager.
 */
package com.ixviria.mpee.dao;

import com.ixviria.cache.Cache;
import com.ixviria.mpee.vo.SmsMtVO;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = SmsMtDAOBean.JNDI_LOCATION)
public class SmsMtDAOBeanImpl implements SmsMtDAOBean.ILocal {

    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

    @Override
    public SmsMtVO persist(SmsMtVO smsMtVO) {
        SmsMtVO mtVO = this.entityManager.merge(smsMtVO);

        // The "id:" prefix keeps id keys apart from reference-id keys in the same cache, e.g. id
        // 42 is stored as "id:42".
        Cache.getInstance(SmsMtVO.class).put("id:" + mtVO.getId(), mtVO);

        if (mtVO.getSmscReferenceId() != null) {
            Cache.getInstance(SmsMtVO.class).put(mtVO.getSmscReferenceId(), mtVO);
        }

        return mtVO;
    }

    @Override
    public SmsMtVO find(int id) {
        SmsMtVO mtVO = (SmsMtVO)Cache.getInstance(SmsMtVO.class).get("id:" + id);
        if (mtVO == null) {
            // On a cache miss, find returns null when no row has this id, and the result is not
            // cached here.
            mtVO = this.entityManager.find(SmsMtVO.class, id);
        }
        return mtVO;
    }

    @Override
    public SmsMtVO findBySmscReferenceId(String smscReferenceId) {
        SmsMtVO mtVO = (SmsMtVO)Cache.getInstance(SmsMtVO.class).get(smscReferenceId);
        if (mtVO == null) {
            String hql = "from SmsMtVO where smscReferenceId=:smscReferenceId";
            Query query = this.entityManager.createQuery(hql);
            query.setParameter("smscReferenceId", smscReferenceId);
            try {
                // getSingleResult throws NoResultException when nothing matches, handled below; if
                // several rows match, its exception propagates.
                mtVO = (SmsMtVO)query.getSingleResult();
                Cache.getInstance(SmsMtVO.class).put(smscReferenceId, mtVO);
            } catch (NoResultException e) {
                return null;
            }
        }
        return mtVO;
    }
}
