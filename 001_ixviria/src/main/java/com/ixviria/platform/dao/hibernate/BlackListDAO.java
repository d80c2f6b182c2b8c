/*
 * Stores and looks up blacklisted phone numbers through the generic Hibernate base class,
 * normalising each number without a leading plus before matching or saving. One lazily built
 * instance serves all callers. Create checks for an existing entry by suffix match and skips the
 * insert when one is found, while the date lookup uses an exact match ordered newest first.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.BlackListMsisdnVO;
import com.ixviria.util.MsisdnUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class BlackListDAO extends HibernateDAO<BlackListMsisdnVO>
{
    private static final Logger log = Log.getLogger(BlackListDAO.class);
    private static BlackListDAO instance;
        
    /**
     * Synchronized so that two threads calling at once cannot each build their own instance.
     */
    public synchronized static BlackListDAO getInstance()
    {
        if (instance == null)
        {
            instance = new BlackListDAO();
        }

        return instance;
    }
    
    public List<BlackListMsisdnVO> getByMsisdn(String msisdn) throws IntegrationException
    {
        // Matches stored numbers ending with the normalised msisdn
        List list = new ArrayList();
        // A case-insensitive END match finds any stored number ending with these digits, so a
        // short input can match several longer stored numbers.
        list.add(Restrictions.ilike("msisdn", MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn), MatchMode.END));        
        
        return super.query(list, BlackListMsisdnVO.class);
    }

    public void delete(int id) throws IntegrationException
    {
        // The entity is loaded first because the base delete takes an object, not an id.
        BlackListMsisdnVO vo = get(id);
        super.delete(vo);
    }
    
    public List findAll() throws IntegrationException
    {
        return super.query(null, BlackListMsisdnVO.class);
    }
    
    @Override
    protected BlackListMsisdnVO initialize(BlackListMsisdnVO object) throws IntegrationException
    {
        // Nothing needs loading here, so the entity is returned unchanged.
        return object;
    }

    public BlackListMsisdnVO get(int id) throws IntegrationException
    {
        return super.get(id, BlackListMsisdnVO.class);
    }
    
    @Override
    public BlackListMsisdnVO create(BlackListMsisdnVO vo) throws IntegrationException
    {
        String msisdn = MsisdnUtil.normaliseMsisdnWithoutPlus(vo.getMsisdn());
        vo.setMsisdn(msisdn);
        
        List blacklistedMsisdn = getByMsisdn(vo.getMsisdn());
        // The duplicate check reuses the suffix lookup, so a number counts as blacklisted when any
        // stored number ends with it.
        if (blacklistedMsisdn.size() <= 0)
        {
            return super.create(vo);            
        }
        else
        {
            if (log.isDebugEnabled())
                log.debug("Tried to blacklist msisdn: " + vo.getMsisdn() + " with the reason code: " + vo.getReasonCode()
                        + " but this number is already blacklisted");
            
            // Callers get null rather than an exception for a duplicate and must check for it.
            return null;
        }
    }
    
    //Find all blacklisted numbers by msisdn sorted by logged date descending that are 
    //logged since the passed in date
    public List<BlackListMsisdnVO> findByMsisdnAndAfterDate(String msisdn, Date lastDate) throws IntegrationException
    {
        List criteria = new ArrayList();
        
        // Unlike getByMsisdn, this is an exact match on the normalised number.
        criteria.add(Restrictions.eq("msisdn", MsisdnUtil.normaliseMsisdnWithoutPlus(msisdn)));
        criteria.add(Restrictions.ge("whenLogged", lastDate));
        criteria.add(Order.desc("whenLogged"));
        
        return super.query(criteria, BlackListMsisdnVO.class);
    }
}
