package com.ixviria.platform.business;

import com.ixviria.platform.dao.hibernate.ApplicationInstanceDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.ApplicationInstanceVO;

import java.util.List;

/**
 * Lazily created shared instance. The service keeps no state of its own, and each method creates
 * its own DAO.
 */
public class ApplicationInstanceService
{
	private static ApplicationInstanceService instance;

    /**
     * Instantiate the service
     **/
    public static ApplicationInstanceService getInstance()
    {
        if ( instance == null )
            instance = new ApplicationInstanceService();

        return instance;
    }

    /**
     * Get the application instance by the id
     *
     * @return the Application instance or null if there is not one by that id
     * @throws BusinessException
     */
    public ApplicationInstanceVO get(int id) throws BusinessException
    {
        try
        {
            // Create our DAO
            ApplicationInstanceDAO applicationInstanceDAO = new ApplicationInstanceDAO();

            // Get the Application instance
            return applicationInstanceDAO.get(id);
        }
        catch (IntegrationException ex)
        {
            // Wrapped so callers only ever handle BusinessException, never the DAO's
            // IntegrationException.
            throw new BusinessException(ex);
        }
    }

    /**
     * Get the application instance by the instance name
     *
     * @return   the Application instance or null if there is not one by that name
     * @throws   BusinessException
     */
    public ApplicationInstanceVO get(String instance) throws BusinessException
    {
        try
        {
            // Create our DAO
            ApplicationInstanceDAO applicationInstanceDAO = new ApplicationInstanceDAO();

            // Get the Application instance
            return applicationInstanceDAO.get(instance);
        }
        catch (IntegrationException ex)
        {
            throw new BusinessException(ex);
        }
    }

    /**
     * Get the first record of all the application instances.
     *
     * @return the first Application Instance
     * @throws BusinessException
     */
    public ApplicationInstanceVO getFirstInstance() throws BusinessException
    {
        try
        {
            // Create our DAO
            ApplicationInstanceDAO applicationInstanceDAO = new ApplicationInstanceDAO();

            // Get the Application instance
            List<ApplicationInstanceVO> list = applicationInstanceDAO.findAll();
            // An empty table is treated as an error here. The get methods return null when nothing
            // matches.
            if (list.isEmpty())
            {
                throw new BusinessException("There is no application instance.");
            }
            // "First" means whatever order findAll returns; no ordering is applied here.
            return list.get(0);
        }
        catch (IntegrationException ex)
        {
            throw new BusinessException(ex);
        }
    }
}
