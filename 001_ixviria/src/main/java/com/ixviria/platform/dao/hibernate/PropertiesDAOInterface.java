/*
 * Declares the data-access contract for PropertiesVO records tied to an int instance id: listing
 * them, creating, updating and lookups by key or by key and value, where each method can throw
 * IntegrationException.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PropertiesVO;

import java.util.List;

public interface PropertiesDAOInterface {
    public List<PropertiesVO> getProperties(int instance)
            throws IntegrationException;

    /**
     * Only create hands a PropertiesVO back, as update returns nothing, so any change the store
     * makes while creating reaches callers only through this return value.
     */
    public PropertiesVO create(PropertiesVO propertiesVO)
            throws IntegrationException;

    public void update(PropertiesVO object) throws IntegrationException;

    public PropertiesVO getPropertyVOByNameAndApplicationInstanceId(String key,
            int instanceId) throws IntegrationException;

    public List<PropertiesVO> findUsingKeyAndValue(String propertyKey,
            String propertyValue, boolean includeGenericValues)
            throws IntegrationException;
}
