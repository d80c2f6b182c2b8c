/*
 * Connects Stripes security checks to the platform's role checking by reading the principal from
 * the session and passing it, with the requested URI, to SecurityManager.processRoles.
 */
package com.ixviria.platform.stripes.security;

import com.ixviria.Log;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.security.controller.StripesSecurityManager;

import org.apache.log4j.Logger;

public class IxviriaStripesSecurityManager implements StripesSecurityManager {
	
	private static final Logger log = Log.getLogger(IxviriaStripesSecurityManager.class);
	
	public boolean isUserInRole(List<String> roles, ActionBeanContext context) {
		
		// getSession(true) creates a session when none exists, so the lookup always has a session,
		// but the PrincipalVO attribute may be absent and give null.
		PrincipalVO sessionPrincipalVO = (PrincipalVO)context.getRequest().getSession(true).getAttribute("PrincipalVO");
		boolean isInRole = new com.ixviria.platform.http.security.SecurityManager().
		                        processRoles(roles, sessionPrincipalVO, context.getRequest().getRequestURI());
		if (!isInRole) {
			if (log.isDebugEnabled()) {
				log.debug("Setting roles " + roles + " to request so Jsp can specify the relevant Login page to go to.");
			}
			// When access is refused, the required roles are left on the request as ROLES for the
			// JSP to read.
			context.getRequest().setAttribute("ROLES", roles);
		}
		return isInRole;
	}

   /**
    * This overload performs no check and always returns false.
    */
   public boolean isUserInRole( List<String> roles, HttpServletRequest request, HttpServletResponse response){
	   if (log.isDebugEnabled()) {
		   log.debug("Only here for backward compatibility.");
	   }
	   return false;
   }

}
