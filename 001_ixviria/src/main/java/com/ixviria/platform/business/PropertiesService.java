package com.ixviria.platform.business;

import com.ixviria.Log;
import com.ixviria.platform.dao.hibernate.PropertiesDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PropertiesVO;
import com.ixviria.util.PropertiesLoader;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Allows access to properties.
 * 
 */
public class PropertiesService {

	private static final Logger log = Log.getLogger(PropertiesService.class);

	public static final String GLOBAL_PROPERTY_POUND_SYMBOL = "pound symbol";

	/**
	 * Create a property
	 * 
	 * @param vo
	 *            the property
	 * @return the property
	 * @throws BusinessException
	 */
	public PropertiesVO create(PropertiesVO vo) throws BusinessException {

		try {
			return new PropertiesDAO().create(vo);
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
	}

	/**
	 * Delete a property
	 * 
	 * @param vo
	 *            the property
	 * @throws BusinessException
	 */
	public void delete(PropertiesVO vo) throws BusinessException {

		try {
			new PropertiesDAO().delete(vo);
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
	}

	/**
	 * Update a property
	 * 
	 * @param vo
	 *            the property
	 * @throws BusinessException
	 */
	public void update(PropertiesVO vo) throws BusinessException {

		try {
			new PropertiesDAO().update(vo);
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
	}

	/**
	 * Get a list of all properties.
	 * 
	 * @return all properties
	 * @throws BusinessException
	 */
	public List findAll() throws BusinessException {

		try {
			return new PropertiesDAO().findAll();
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
	}

	/**
	 * Get a property value by its key.
	 * 
	 * @return the property value
	 * @throws BusinessException
	 */
	public String getProperty(String key) throws BusinessException {

		return PropertiesLoader.getProperties().getProperty(key);
	}

}
