package com.ixviria.platform.http.security;

import com.ixviria.Log;
import com.ixviria.principaladmin.business.RoleService;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SecurityManager {
	public SecurityManager() {
		super();
	}
	
	public static final String PUBLIC = "Public";
	public static final String CITIZEN = "Citizen";
	public static final String ADMINISTRATOR = "Administrator";
	private static final Logger log = Log.getLogger(SecurityManager.class);
	

	/**
	 * Process a list of resource roles.
	 */
	public boolean processRoles(List resourceRoles, PrincipalVO sessionPrincipalVO, String requestUri) {
		return processRoles((String[]) resourceRoles.toArray(new String[0]), sessionPrincipalVO, requestUri);
	}

	/**
	 * Process all the roles.
	 * 
	 * @return true if the user has matched the role.
	 */
	public boolean processRoles(String[] resourceRoles, PrincipalVO sessionPrincipalVO, String requestUri) {
		/**
		 * If there is no role bail out.
		 */
		if (resourceRoles == null) {
			log.error("This [Struts Action Mapping | Stripes Action Bean] has no roles: " + requestUri + " Fix the struts config file.");
			return false;
		}
		
		/**
		 * If we dont have valid roles bail
		 */
		if (resourceRoles == null || ( resourceRoles.length < 1)) {
			log.warn("This [Struts Action Mapping | Stripes Action Bean] has empty roles: " + requestUri + " Fix the struts config file.");
			return false;
		} 
			
		/**
		 * There is no principal, so only a resource with the Public role is allowed.
		 */
		if (sessionPrincipalVO == null) {
			if (containsPublic(resourceRoles)) {
				return true;
			} 
			else {
				if (log.isDebugEnabled()) {
					log.debug("The user has no session and the resource isn't public: "
						+ requestUri);
				}
				return false;
			}
		}
		
		if(sessionPrincipalVO.getRoles() != null && sessionPrincipalVO.getRoles().size() == 0) {
			log.warn("The principal has no roles "+sessionPrincipalVO);
			return false;
		}
		
		/**
		 * The user must have at least one role.
		 */
		if (!doesUserHaveValidNumberOfRoles(sessionPrincipalVO)) {
			log.warn("This user has an invalid number of roles. We assume a user has just one role by default: " + sessionPrincipalVO);
			return false;
		}
		
		boolean didWeMatchAUserRoleWithAResourceRole = false;
		/**
		 * Get the roles the user has and match them against the roles for the 
		 * action bean or actionForward.
		 */
		
		Set set = new RoleService().getRoleHierarchies(sessionPrincipalVO.getRoles());
		
		for(String element : resourceRoles) {
			if (set.contains(element)) {
				didWeMatchAUserRoleWithAResourceRole = true;
				break;
			}
		}

		if (didWeMatchAUserRoleWithAResourceRole) {
			if (log.isDebugEnabled()) {
				log.debug("We matched the users role " + sessionPrincipalVO.getRoles() + " with a resource role: "
					+ requestUri + " Action has roles of: " + Arrays.asList(resourceRoles));
			}
			return true;
		} 
		else {
			log.warn("This [Struts Action Mapping | Stripes Action Bean] doesn't have this users role: " + sessionPrincipalVO.getRoles() + " - "
				+ requestUri + " - Action has roles of: " + Arrays.asList(resourceRoles));
			return false;
		}
	}

	/**
	 * @return true if the principal has at least one role.
	 */
	protected boolean doesUserHaveValidNumberOfRoles(PrincipalVO sessionPrincipalVO) {
		boolean validRoleCount = (sessionPrincipalVO.getRoles().size() >= 1) ? true : false;
		return validRoleCount;
	}

	/**
	 * @return true if the string array contains Public.
	 */
	private boolean containsPublic(String[] roles) {
		boolean hasPublic = false;
		for(String element : roles) {
			if (element.equals("Public")) {
				hasPublic = true;
				break;
			}
		}
		return hasPublic;
	}
}
