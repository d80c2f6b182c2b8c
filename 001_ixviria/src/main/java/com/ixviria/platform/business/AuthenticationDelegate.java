package com.ixviria.platform.business;

import com.ixviria.Log;
import com.ixviria.platform.dao.AuthenticationDAO;
import com.ixviria.platform.dao.hibernate.PermittedIPAddressDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.PermittedIPAddressVO;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

import org.apache.log4j.Logger;

@Deprecated
public class AuthenticationDelegate
{
	private static final Logger log = Log.getLogger(AuthenticationDelegate.class);

    /**
     * @param userName - the username to get the Roles for
     * @return a SortedSet of the RoleVOs associated with the user principal
     * @throws BusinessException if anything goes wrong
     */
    public SortedSet getRoles(String userName) throws BusinessException
    {
        try
        {
            AuthenticationDAO authenticationDAO = new AuthenticationDAO();
            return authenticationDAO.getRoles(userName);
        }
        catch (IntegrationException ex)
        {
            throw new BusinessException(ex);
        }
    }

    /**
     * Gets the list of all PermittedIPAddressVO's.
     */
    public List getPermittedIPAddresses() throws BusinessException
    {
        try
        {
            PermittedIPAddressDAO  permittedIPAddressDAO = new PermittedIPAddressDAO();
            return permittedIPAddressDAO.findAll();
        }
        catch (IntegrationException ex)
        {
            throw new BusinessException(ex);
        }
    }

    /**
     * If the ip is listed with the user as allowed in the given list this method will return true.
     * A "*" entry matches any username or any IP.
     */
    public boolean isPermittedIPInList(List list, String userName, String ip)
    {
        PermittedIPAddressVO permittedIPAddressVO = new PermittedIPAddressVO();
        boolean isPermitted = false;
        if (list == null)
            isPermitted = false;
        else
        {
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                permittedIPAddressVO = (PermittedIPAddressVO)iterator.next();
                String allowedName = permittedIPAddressVO.getUserName();
                String allowedIP = permittedIPAddressVO.getIPAddress();

                if (allowedName.equals(userName) && allowedIP.equals(ip))
                {
                    isPermitted = true;
                    break;
                }
                if (allowedName.equals("*") && allowedIP.equals(ip))
                {
                    isPermitted = true;
                    break;
                }
                if (allowedName.equals(userName) && allowedIP.equals("*"))
                {
                    isPermitted = true;
                    break;
                }
                if (allowedName.equals("*") && allowedIP.equals("*"))
                {
                    isPermitted = true;
                    break;
                }
            }
        }
        if (!isPermitted)
        {
            if (log.isDebugEnabled())
                log.debug("The IPAddress " + ip + " (username:" + userName + ") is not permitted");
        }
        return isPermitted;
    }

    /**
     * Checks that an IP is in the list of permitted IP Addresses for a user.
     **/
    public boolean isPermittedIP(String userName, String ip) throws BusinessException
    {
        try
        {
            PermittedIPAddressDAO permittedIPAddressDAO = new PermittedIPAddressDAO();
            List list = permittedIPAddressDAO.findAll();
            return isPermittedIPInList(list, userName, ip);
        }
        catch (IntegrationException ex)
        {
            throw new BusinessException(ex);
        }
    }

    /**
     * Compares the raw principal provided with the one stored in the db.
     * 
     * @param rawPrincipalVO - the username and password to check
     * @return will return true if authenticated
     */
    public boolean isAuthenticated(PrincipalVO rawPrincipalVO)
    {
        boolean isAuthenticated = true;
        AuthenticationDAO principalDAO = new AuthenticationDAO();
        if (log.isDebugEnabled())
            log.debug("Testing: " + rawPrincipalVO.getName());
        try
        {
            PrincipalVO dbPrincipalVO = principalDAO.getUserPrincipal(rawPrincipalVO.getName());
            if (dbPrincipalVO == null)
            {
                isAuthenticated = false;
            }
            else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Found for " + rawPrincipalVO.getName() + " an entry in the db.");
                }
                if (rawPrincipalVO.getPassword() == null)
                {
                    isAuthenticated = false;
                }
                else if (rawPrincipalVO.getPasswordAsString().equals(dbPrincipalVO.getPasswordAsString()))
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("Password matches for user " + rawPrincipalVO.getName());
                    }
                }
                else
                    isAuthenticated = false;
            }
        }
        catch (IntegrationException ex)
        {
            isAuthenticated = false;
            if (log.isDebugEnabled())
            {
                log.debug("Failed password authentication", ex);
            }
        }
        return isAuthenticated;
    }

    /**
     * Check if a user principal by that name exists
     * 
     * @param principalName the name of the user Principal VO to find
     */
    public boolean existsPrincipalVO(String principalName) throws BusinessException
    {
        try
        {
            AuthenticationDAO principalDAO = new AuthenticationDAO();
            return principalDAO.existsPrincipalVO(principalName);
        }
        catch (IntegrationException ex)
        {
            throw new BusinessException(ex);
        }
    }

	/**
	 * Get the Principal by the userName
	 *
	 * @param name - the name of the Principal
	 */
	public PrincipalVO getPrincipal(String name) throws BusinessException
	{
		try
		{
			AuthenticationDAO principalDAO = new AuthenticationDAO();
			return principalDAO.getUserPrincipal(name);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Add a new Principal
	 *
	 * @param principalVO the PrincipalVO
	 * @throws BusinessException with the full stacktrace
	 */
	public void addPrincipal(PrincipalVO principalVO) throws BusinessException
	{
		try
		{
			// Get the DAO
			AuthenticationDAO principalDAO = new AuthenticationDAO();

			// Add the principal
			principalDAO.addUserPrincipal(principalVO);

			// Get all the roles that were assigned to the user
			Collection coll = principalVO.getRoles();

			// Get an iterator of the roles
			if (coll != null)
			{
				Iterator iter = coll.iterator();

				// Loop through the roles and add them to the user that was just added
				while (iter.hasNext())
				{
					String role = ((RoleVO)iter.next()).getName();

					// Add the user principal role
					principalDAO.addUserPrincipalRole(principalVO.getName(), role);
				}
			}
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Check if the principalName supplied exists
	 *
	 * @param principalName - the name of the Principal that we want to test
	 * @return True if the principal is in the db, False if no principal of that name exists
	 * @throws BusinessException with the full stack trace
	 */
	public boolean isValidUserPrincipal(String principalName) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			return dao.isValidUserPrincipal(principalName);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

    /**
     * Is this a valid user principal with the given password
     */
	public boolean isValidUserPrincipal(String principalName,String password) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			return dao.isValidUserPrincipal(principalName,password);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Get a PrincipalVO for the principalName specified or null if not found
	 *
	 * @param principalName - the username
	 * @return a PrinicipalVO
	 * @throws BusinessException with the full stack trace
	 */
	public PrincipalVO getUserPrincipal(String principalName) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			return dao.getUserPrincipal(principalName);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Get a User Principal V0 object with roles
	 *
	 * @param principalName the username of the user principal
	 * @return the principal VO
	 * @throws BusinessException with the full stack trace
	 */
	public PrincipalVO getUserPrincipalWithRoles(String principalName) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			return dao.getUserPrincipalWithRoles(principalName);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Gets all the user principals
	 *
	 * @return a list of principals
	 * @throws BusinessException with the full stack trace
	 */
	public Collection getUserPrincipals() throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			return dao.getUserPrincipals();
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Get the user principals that fit the roleName given
	 *
	 * @param roleName - the name of they Role to return user Principals for
	 * @return a collection of user Principals
	 * @throws BusinessException with the full stack trace
	 */
	public Collection getUserPrincipalsInRole(String roleName) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			return dao.getUserPrincipalsInRole(roleName);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

    /**
     * Add a new Principal
     * 
     * @param user the PrincipalVO
     * @throws BusinessException with the full stacktrace
     */
	public void addUserPrincipal(PrincipalVO user) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			dao.addUserPrincipal(user);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * If the username changes we also need to check that the userPrincipalrole mappings are changed
	 *
	 * @param currentUserPrincipalname the username to lookup the Principal by
	 * @param user the PrincipalVO to perform the update
	 * @throws BusinessException with the full stack trace
	 */
	public void updateUserPrincipal(String currentUserPrincipalname,PrincipalVO user) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			dao.updateUserPrincipal(currentUserPrincipalname,user);
			dao.updateUserPrincipalRolesForUserPrincipal(currentUserPrincipalname,user.getName());
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Add a new Role
	 *
	 * @param role - the role VO to add
	 * @throws BusinessException with the full stack trace
	 */
	public void addRole(RoleVO role) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			dao.addRole(role);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Update a role
	 *
	 * @param currentRoleName the current name of the role
	 * @param role - the vo to udpate the role with especially the name
	 * @throws BusinessException with the full stack trace
	 */
	public void updateRole(String currentRoleName,RoleVO role) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			dao.updateRole(currentRoleName,role);
			dao.updateUserPrincipalRolesForRole(currentRoleName,role.getName());
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Add a Role to a UserPrincipal
	 *
	 * @param principalName the principal to add the role to
	 * @param role the role to add
	 * @throws BusinessException with the full stack trace
	 */
	public void addRoleToUserPrincipal(String principalName,String role) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			dao.addUserPrincipalRole(principalName,role);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Delete a user principal
	 *
	 * @param principalName - the user to delete's name
	 * @throws BusinessException with the full stack trace
	 */
	public void deleteUserPrincipal(String principalName) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			dao.deleteUserPrincipalRolesForUserPrincipal(principalName);
			dao.deleteUserPrincipal(principalName);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Delete a role
	 *
	 * @param name - the name of the role to delete
	 * @throws BusinessException with the full stack trace
	 */
	public void deleteRole(String name) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			dao.deleteUserPrincipalRolesForRole(name);
            dao.deleteRole(name);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

	/**
	 * Delete a user principal role
	 *
	 * @param principalName - the name of the user principal
	 * @param role - the name of the role
	 * @throws BusinessException with the full stack trace
	 */
	public void deleteRoleFromUserPrincipal(String principalName,String role) throws BusinessException
	{
		try
		{
			AuthenticationDAO dao = new AuthenticationDAO();
			dao.deleteUserPrincipalRole(principalName,role);
		}
		catch (IllegalArgumentException iae)
		{
			throw new BusinessException(iae);
		}
		catch (IntegrationException ex)
		{
			throw new BusinessException(ex);
		}
	}

}
