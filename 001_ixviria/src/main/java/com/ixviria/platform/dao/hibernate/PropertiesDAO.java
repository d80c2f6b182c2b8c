package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PropertiesVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;

public class PropertiesDAO extends HibernateDAO<PropertiesVO> implements PropertiesDAOInterface {
	private static PropertiesDAO propertiesDAO;

	/**
	 * Synchronized so that concurrent first callers all receive the same instance.
	 */
	public static synchronized PropertiesDAO getInstance() {
		if (propertiesDAO == null) {
			propertiesDAO = new PropertiesDAO();
		}
		return propertiesDAO;
	}
	
	/**
	 * Get Properties based on instance
	 * @param instance
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
    public List<PropertiesVO> getProperties(int instance) throws IntegrationException{
        // Returns every property row whose instance equals the given id exactly.
        List<Criterion> criteria = new ArrayList<Criterion>();
        criteria.add(Restrictions.eq("instance", new Integer(instance)));
        return super.query(criteria, PropertiesVO.class);
    }
	
	public PropertiesVO create(PropertiesVO propertiesVO) throws IntegrationException{
	    return super.create(propertiesVO);
	}

	@SuppressWarnings("unchecked")
	public List findAll() throws IntegrationException {
		// A null criteria list returns every PropertiesVO row.
		return super.query(null, PropertiesVO.class);
	}

	@Override
	protected PropertiesVO initialize(PropertiesVO object)
			throws IntegrationException {
		return object;
	}

	/**
	 * Returns a property object from the properties table based on 
	 * the given key name and application instance id
	 * @param key
	 * @param instanceId
	 * @return property object
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public PropertiesVO getPropertyVOByNameAndApplicationInstanceId(String key,int instanceId)throws IntegrationException {
		// Exactly one row is required for a key and instance pair. Zero or several rows throw an
		// IllegalStateException rather than returning null.
		List list = new ArrayList();
		list.add(Restrictions.eq("key", key));
		list.add(Restrictions.eq("instance", new Integer(instanceId)));
		List results = super.query(list,PropertiesVO.class);
		
		if (results.size() != 1) {
			throw new IllegalStateException("The application is requesting a property that either doesn't exist or is in the properties table > 1.  If > 1 then add unique constraint to the properties table on instance and property_key : " + key + " instance : " + instanceId);
		}
		return (PropertiesVO) results.get(0);
	}
	
	/**
	 * Finds properties with the matching key and value. <p>
	 * 
	 * When includeGenericValues is true, properties records that are generic AND instance specific
	 * are returned; otherwise only those with an instance greater than zero.
	 * 
	 * @param propertyKey
	 * @param propertyValue
	 * @param includeGenericValues
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<PropertiesVO> findUsingKeyAndValue(String propertyKey, String propertyValue, boolean includeGenericValues)throws IntegrationException{
	    List list = new ArrayList();
	    list.add(Restrictions.eq("key", propertyKey));
	    list.add(Restrictions.eq("value", propertyValue));
	    // Without generic values, only rows with an instance above zero are kept, so instance 0
	    // and negative instances are dropped. With them, key and value alone decide.
	    if (!includeGenericValues){
	        list.add(Restrictions.gt("instance",new Integer(0))); //greater than zero
	    }
	    return super.query(list,PropertiesVO.class);	    
	}

}
