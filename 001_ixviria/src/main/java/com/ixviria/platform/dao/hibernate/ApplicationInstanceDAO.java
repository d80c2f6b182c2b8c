/*
 * Reads ApplicationInstanceVO records through the inherited HibernateDAO helpers. initialize
 * returns each object unchanged, and every method passes ApplicationInstanceVO.class to the
 * superclass.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.ApplicationInstanceVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Restrictions;

public class ApplicationInstanceDAO extends HibernateDAO<ApplicationInstanceVO>
{
    @Override
    protected ApplicationInstanceVO initialize(ApplicationInstanceVO object) throws IntegrationException
    {
        return object;
    }
    
    public List<ApplicationInstanceVO> findAll() throws IntegrationException
    {
        return super.query(null, ApplicationInstanceVO.class);
    }

    public ApplicationInstanceVO get(int id) throws IntegrationException
    {
        return super.get(id, ApplicationInstanceVO.class);
    }

    /**
     * Filters on the instance property and returns a result only when exactly one row matches.
     * Both zero and several matches give null, so callers cannot tell those cases apart.
     */
    public ApplicationInstanceVO get(String instance) throws IntegrationException
    {
        List list = new ArrayList();
        list.add(Restrictions.eq("instance", instance));

        List<ApplicationInstanceVO> result = super.query(list, ApplicationInstanceVO.class);
        if (result.size() == 1)
        {
            return result.get(0);
        }
        return null;
    }
}
