package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PingResultVO;

import java.util.List;

/**
 * CRUD Database access object for use with ping results
 * 
 */
public class PingResultDAO extends HibernateDAO {

	/**
	 * Loads by id and deletes the loaded object.
	 */
	public void delete(int id) throws IntegrationException {
		PingResultVO vo = get(id);
		super.delete(vo);
	}

	@SuppressWarnings("unchecked")
	public List findAll() throws IntegrationException {
		// A null criteria list returns every PingResultVO row.
		return super.query(null, PingResultVO.class);
	}

	@Override
	protected Object initialize(Object object) throws IntegrationException{
		// Hands loaded objects back unchanged.
		return object;
	}

	public PingResultVO get(int id) throws IntegrationException {
		return (PingResultVO)super.get(id, PingResultVO.class);
	}

	/**
	 * Create an instance of the object in the data store
	 * @param vo a valid instance of the object specified by the class and query parameters
	 * @return a fully populated instance of the object
	 */
	public PingResultVO create(PingResultVO vo) throws IntegrationException {
		return (PingResultVO)super.create(vo);
	}
}
