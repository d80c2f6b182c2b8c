package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.LookupTypeVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

/**
 * DAO to handle LookupTypes and LookupTypeVO objects.
 */
public class LookupTypesDAO extends HibernateDAO {


	/**
	 * Finds and returns all LookupTypeVO objects in the database.
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<LookupTypeVO> findAll() throws IntegrationException {
		// A null criteria list returns every LookupTypeVO row.
		return super.query(null, LookupTypeVO.class);
	}

	@Override
	protected Object initialize(Object object) {
		return object;
	}
	
	/**
	 * Get a LookupTypeVO based on the type id provided.
	 * @param typeId
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public LookupTypeVO findLookupType(int typeId) throws IntegrationException{
		// Queries by id and returns the first match, or null when no row has that id.
		List criteria = new ArrayList();
		criteria.add(Restrictions.eq("id", new Integer(typeId)));
		List types = super.query(criteria, LookupTypeVO.class);
		if (types.isEmpty()){
			return null;
		}
		return (LookupTypeVO) types.get(0);
	}
	
	/**
	 * get lookupType data for the given ids
	 * @param lookupTypeIdList
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<LookupTypeVO> getLookupTypesById(java.util.List lookupTypeIdList) throws IntegrationException {
	    List criteria = new ArrayList();
	    // Matches any id in the list. Ids with no row are simply absent from the result, so its
	    // size can be smaller than the input.
	    Criterion criterion = Restrictions.in("id", lookupTypeIdList);
	    criteria.add(criterion);
	    return super.query(criteria, LookupTypeVO.class);
	}
	
	/**
	 * get lookupType data for the given descriptions
	 * @param lookupTypeNameList
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<LookupTypeVO> getLookupTypesByName(java.util.List lookupTypeNameList) throws IntegrationException {
	    List criteria = new ArrayList();
	    // Works like the id lookup but matches against description. Names with no row are absent
	    // from the result.
	    Criterion criterion = Restrictions.in("description", lookupTypeNameList);
	    criteria.add(criterion);
	    return super.query(criteria, LookupTypeVO.class);
	}
}
