package com.ixviria.platform.business;

import com.ixviria.platform.dao.PropertiesDAOBean;
import com.ixviria.platform.dao.hibernate.PropertiesDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PropertiesVO;
import com.ixviria.util.EJBUtil;

import java.util.List;

/**
 * An EJB pattern service class that interacts with the PropertiesDAOBean
 */
public class PropertiesLoaderService extends AbstractService<PropertiesDAOBean> {

    private static PropertiesLoaderService service;

    private PropertiesLoaderService() {
    }

    /**
     * This is a singleton class
     *
     * @return an instance of PropertiesLoaderService
     */
    public static synchronized PropertiesLoaderService getInstance() {
        if (null == service) {
            service = new PropertiesLoaderService();
        }
        return service;
    }

    /**
     * Get the properties from the DB
     *
     * @param instance application instance id
     * @return List of Properties
     * @throws BusinessException
     */
    public List<PropertiesVO> getProperties(int instance) throws BusinessException {
        try {
            return getBean().getProperties(instance);
        } catch (IntegrationException e) {
             throw new BusinessException(e);
        }
    }


     /**
     * Gets properties value object using property name and application instance id associated with it
     *
     * @param key property name
     * @param instanceId application instance id to which properties value object associated
     * @return PropertiesVO properties value object that is returned using property name and application instance id
     * @throws BusinessException
     */
    public PropertiesVO getPropertyVOByNameAndApplicationInstanceId(String key,int instanceId) throws BusinessException{

         try {
            return getBean().getPropertyVOByNameAndApplicationInstanceId(key, instanceId);
        } catch (IntegrationException e) {
            throw new BusinessException(e);
        }
    }

    /**
     * Finds the properties that match the given key and value.
     *
     * @param propertyKey           This cannot be null
     * @param propertyValue         This cannot be null
     * @param includeGenericValues  Whether to include the generic properties, i.e. applicationInstanceId is null.
     * @return  This will never be null but may be totally empty.
     * @throws BusinessException
     */
    public List<PropertiesVO> findUsingKeyAndValue(String propertyKey, String propertyValue, boolean includeGenericValues) throws BusinessException {
         try {
            return getBean().findUsingKeyAndValue(propertyKey, propertyValue, includeGenericValues);
        } catch (IntegrationException e) {
            throw new BusinessException(e);
        }
    }


    /**
     * Update the identified properties
     * @param vo  This cannot be null and must have its ID set. This is used to identify which object
     *            should be updated.
     * @throws BusinessException
     */
    public void update(PropertiesVO vo) throws BusinessException {
        try {
            getBean().update(vo);
        } catch (IntegrationException e) {
            throw new BusinessException(e);
        }
    }


    /**
     * Creates the given  Properties
     *
     * @param  propertiesVO
     * @throws BusinessException
     */
    public void create(PropertiesVO propertiesVO) throws BusinessException {
        try {
            PropertiesDAO.getInstance().create(propertiesVO);
        } catch (IntegrationException e) {
            throw new BusinessException(e);
        }
    }

    @Override
    protected PropertiesDAOBean getBean() {
        return (PropertiesDAOBean) EJBUtil.lookupLocal("ejb/mpee/local/PropertiesDAOBean/local");
    }

}
