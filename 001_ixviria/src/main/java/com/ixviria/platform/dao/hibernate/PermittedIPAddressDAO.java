package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PermittedIPAddressVO;

import java.util.List;

public class PermittedIPAddressDAO extends HibernateDAO {

	/**
	 * Returns all permitted IP addresses in the data store
	 * @return a list of PermittedIPAddressVO objects
	 */
	@SuppressWarnings("unchecked")
	public List findAll() throws IntegrationException {
		return super.query(null, PermittedIPAddressVO.class);
	}

	/**
	 * Returns the given object unchanged; there are no linked VO's to initialize
	 * @param object - PermittedIPAddressVO
	 */
	@Override 
	protected Object initialize(Object object) throws IntegrationException {
		return object;
	}
	
	/**
	 * Gets an PermittedIPAddressVO specified by primary key
	 * @param id a valid instance id
	 * @return a fully populated implementation of the VO used by the DAO
	 */
	public PermittedIPAddressVO get(int id) throws IntegrationException {
		return (PermittedIPAddressVO)super.get(id, PermittedIPAddressVO.class);
	}
	
	
	/**
	 * Create an instance of the object in the data store
	 * @param vo a valid instance of the object specified by the class and query parameters
	 * @return a fully populated instance of the object
	 */
	public PermittedIPAddressVO create(PermittedIPAddressVO vo) throws IntegrationException {
		return (PermittedIPAddressVO)super.create(vo);
	}
	
}
