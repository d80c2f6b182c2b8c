/*
 * Struts request processor that keeps Tiles handling but replaces the role check with one based on
 * the PrincipalVO stored in the session. processRoles reads that principal and the mapping's role
 * names and hands the decision to SecurityManager. When the check is denied it sends a 403
 * response. The public overloads expose the same check to callers outside request processing.
 */
package com.ixviria.platform.struts;

import com.ixviria.Log;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.TilesRequestProcessor;

public class SimpleRoleAwareRequestProcessor extends TilesRequestProcessor {

	private static final Logger log = Log.getLogger(SimpleRoleAwareRequestProcessor.class);
	
	protected boolean processRoles(HttpServletRequest request,HttpServletResponse response, ActionMapping mapping)
			throws IOException, ServletException {
		if (log.isDebugEnabled()) {
			log.debug("Processing role permission with: " + request.getRequestURI()
					+ " which has permission: " + Arrays.asList(mapping.getRoleNames()));
		}
		try {
			// The cast yields null when no principal is stored, and that null is passed on
			// unchanged to the security check.
			PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
			boolean authorisedRole = isPrincipalRoleAuthorisedForRoles(mapping.getRoleNames(), sessionPrincipalVO, request.getRequestURI());
			if (authorisedRole) {
				return true;
			} else {
				response.sendError(HttpServletResponse.SC_FORBIDDEN,
						"You are not authorised to see this resource");
				// Returning false after sendError tells Struts the response is finished and the
				// mapped action must not run.
				return false;
			}

		} catch (IOException ex) {
			log.warn("There was an error processing: " + request.getRequestURI());
			// The failure is logged with the URI and rethrown so the container still sees it.
			throw ex;
		}
	}

	public boolean isPrincipalRoleAuthorisedForRoles(String[] resourceRoles,
			PrincipalVO principalVO) {
		// A fixed placeholder text is passed where a request URI would go, for callers that have
		// no request.
		return isPrincipalRoleAuthorisedForRoles(resourceRoles, principalVO, "no request uri given");
	}
	
	public boolean isPrincipalRoleAuthorisedForRoles(String[] resourceRoles,
			PrincipalVO sessionPrincipalVO, String requestUri) {
		return new com.ixviria.platform.http.security.SecurityManager().processRoles(
				resourceRoles, sessionPrincipalVO, requestUri);
	}

}
