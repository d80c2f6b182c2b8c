package com.ixviria.platform.business;

import com.ixviria.platform.dao.hibernate.LookupTypesDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.LookupTypeVO;

import java.util.List;

/**
 * The LookupService provides concrete implementation of the
 * business logic required to get at the Lookup Types and Sub Types.
 * 
 * Uses the LookupTypesDAO to get at the data..
 */
public class LookupService {
	/**
	 * This method returns a list of LookupTypeVO.
	 * @return
	 * @throws BusinessException
	 */
	public List<LookupTypeVO> getLookupTypeList() throws BusinessException {
		try {
			LookupTypesDAO dao = new LookupTypesDAO();
			return dao.findAll();
		} catch (IntegrationException e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * This method returns a list of LookupTypeVO objects given a list of lookup type ids.
	 * @param typeIdList
	 * @return
	 * @throws BusinessException
	 */
	@Deprecated
	public List<LookupTypeVO> getLookupTypesById(List typeIdList) throws BusinessException {
		try {
			LookupTypesDAO dao = new LookupTypesDAO();
			return dao.getLookupTypesById(typeIdList);
		} catch (IntegrationException e) {
			throw new BusinessException(e);
		}

	}

	/**
	 * This method returns a list of LookupTypeVO objects given a list of lookup type names.
	 * @param typeNameList
	 * @return
	 * @throws BusinessException
	 */
	@Deprecated
	public List<LookupTypeVO> getLookupTypesByName(List typeNameList) throws BusinessException {
		try {
			LookupTypesDAO dao = new LookupTypesDAO();
			return dao.getLookupTypesByName(typeNameList);
		} catch (IntegrationException e) {
			throw new BusinessException(e);
		}

	}

}
