/*
 * Declares the EJB contract for the properties DAO on top of PropertiesDAOInterface, with its JNDI
 * names and a nested @Local view.
 */
package com.ixviria.platform.dao;

import com.ixviria.platform.dao.hibernate.PropertiesDAOInterface;

import javax.ejb.Local;

public interface PropertiesDAOBean extends PropertiesDAOInterface
{
    public static final String JNDI_LOCATION = "ejb/mpee/local/PropertiesDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/PropertiesDAOBean/remote";

    @Local
    public interface ILocal extends PropertiesDAOBean
    {
    }
}
