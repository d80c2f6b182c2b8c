/*
 * Looks up LocalizationVO records by id, by localizationId or by their "en" text, and creates new
 * ones through the HibernateDAO base class. Both string lookups follow one pattern: a single
 * equality criterion, null when nothing matches, and the first row when one or more rows match.
 * When more than one row matches, an error is also logged. findAll queries with no criteria at
 * all.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.LocalizationVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Restrictions;

public class LocalizationDAO extends HibernateDAO<LocalizationVO>{
	
    @SuppressWarnings("unchecked")
	public List findAll() throws IntegrationException {
		return super.query(null, LocalizationVO.class);
	}
 
    protected LocalizationVO initialize(LocalizationVO object) {
        return object;
    }
 
    public LocalizationVO getById(int id) throws IntegrationException {
        return super.get(id,LocalizationVO.class);
    }
    
    /**
     * Get LocalizationVo for a given localizationId
     * @param localizationId String
     * @return LocalizationVO
     * @throws IntegrationException
     */
    @SuppressWarnings("unchecked")
    public LocalizationVO getByLocalizationId(String localizationId) throws IntegrationException {
    	List criteria = new ArrayList();
		criteria.add(Restrictions.eq("localizationId", localizationId));
		List<LocalizationVO> list = super.query(criteria, LocalizationVO.class);
		// Several matches only log an error and then fall through to return list.get(0). For
		// example, two rows sharing a localizationId yield whichever row query returned first.
		if (list.size()> 1){
			log.error("Searching for localizationId='" + localizationId + "' returned more than one result.");
		}else if (list.size() == 0 ){
			// The debug message is only concatenated when debug logging is enabled.
			if (log.isDebugEnabled())
				log.debug("Didnt find any matches of localizationId='" + localizationId + "'");
			return null;
		}
		return list.get(0);
    }
    
    /**
     * Retrieve the localizationVO for a given en text
     * @param en String
     * @return LocalizationVO
     * @throws IntegrationException
     */
    @SuppressWarnings("unchecked")
    public LocalizationVO getByText(String en) throws IntegrationException {
    	List criteria = new ArrayList();
		// Matches the "en" property exactly, with the same none, one and many result rules as
		// getByLocalizationId.
		criteria.add(Restrictions.eq("en", en));
		List<LocalizationVO> list = super.query(criteria, LocalizationVO.class);
		if (list.size()> 1){
			log.error("Searching for en='" + en + "' returned more than one result.");
		}else if (list.size() == 0 ){
			if (log.isDebugEnabled())
				log.debug("Didnt find any matches of en='" + en + "'");
			return null;
		}
		return list.get(0);
    }
    
    public LocalizationVO create(LocalizationVO vo) throws IntegrationException{
        return super.create(vo);
    }

}
