/*
 * Contract for finding an account by name and saving it, plus its JNDI names; ILocal only marks
 * the local EJB view and adds no methods.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.AccountVO;

import javax.ejb.Local;

public interface AccountDAOBean
{
    public static final String JNDI_LOCATION = "ejb/mpee/local/AccountDAOBean/local";
    public static final String JNDI_LOCATION_REMOTE = "ejb/mpee/local/AccountDAOBean/remote";

    @Local
    public interface ILocal extends AccountDAOBean
    {
    }

    public AccountVO find(String name);

    public AccountVO persist(AccountVO account);

}
