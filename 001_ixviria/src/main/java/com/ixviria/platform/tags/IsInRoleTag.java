/*
 * Tag that includes its body only if the session's "PrincipalVO" matches any role in the
 * comma-separated roles attribute, with the outcome inverted when reverseLogic is set. With
 * roleHierachy set to "true", a match means the principal may administer that role, checked
 * through a shared PrincipalService; otherwise the principal's own roles are checked. With no
 * principal in the session the body is skipped, whatever reverseLogic says.
 */
package com.ixviria.platform.tags;

import com.ixviria.Log;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;

public class IsInRoleTag extends TagSupport {

	private static final Logger log = Log.getLogger(IsInRoleTag.class);

	/**
	 * Created on first use in the hierarchy check, then shared by every instance of the tag.
	 */
	private static PrincipalService principalService;
	private String roles = "";
	private boolean reverseLogic = false;
	private String roleHierachy = "";

	public int doStartTag() {

		Boolean result = new Boolean(false);
		PrincipalVO principalVO = null;

		try {
			final HttpServletRequest request = (HttpServletRequest) pageContext
					.getRequest();
			principalVO = (PrincipalVO) request.getSession().getAttribute("PrincipalVO");

			if (principalVO == null) {
				return TagSupport.SKIP_BODY;
			}

			if ("true".equals(roleHierachy)) {
				result = doesPrincipalHaveRoleInHierachy(principalVO);
			} else {
				result = doesPrincipalHaveRole(principalVO);
			}

		} catch (Exception ex) {
			// Any exception during the check is logged as a warning and leaves result false, so
			// the body is skipped unless reverseLogic turns that into inclusion.
			log.warn(ex.getMessage());
		}

		boolean includeBody = (reverseLogic ? !result.booleanValue() : result
				.booleanValue());
		if (includeBody) {
			return TagSupport.EVAL_BODY_INCLUDE;
		} else {
			return TagSupport.SKIP_BODY;
		}

	}

	public boolean isReverseLogic() {
		return reverseLogic;
	}

	public void setReverseLogic(boolean reverseLogic) {
		this.reverseLogic = reverseLogic;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String rolesToCheck) {
		this.roles = rolesToCheck;
	}

	public String getRoleHierachy() {
		return roleHierachy;
	}

	public void setRoleHierachy(String roleHierachy) {
		this.roleHierachy = roleHierachy;
	}

	/**
	 * If a principal has any one of the roles which is checking for then TRUE
	 * will be returned.
	 */
	private Boolean doesPrincipalHaveRole(PrincipalVO principalVO) {

		String roleToCheck = "";
		Boolean result = Boolean.FALSE;
		// A value such as "admin,editor" is split on commas without trimming, so " editor" with a
		// leading space is checked exactly as written.
		StringTokenizer strTok = new StringTokenizer(roles, ",");

		while (strTok.hasMoreTokens()) {

			roleToCheck = strTok.nextToken();

			if (principalVO.isInRole(roleToCheck)) {
				result = Boolean.TRUE;
				break;
			}

		}

		return result;
	}

	/**
	 * If a principal is entitled to administer any one of the roles being
	 * checked for then return TRUE.
	 */
	private Boolean doesPrincipalHaveRoleInHierachy(PrincipalVO principalVO) {

		if (principalService == null) {
			principalService = new PrincipalService();
		}

		String roleToCheck = "";
		Boolean result = Boolean.FALSE;
		StringTokenizer strTok = new StringTokenizer(roles, ",");

		while (strTok.hasMoreTokens()) {

			roleToCheck = strTok.nextToken();

			if (principalService.isPrincipalEntitledToAdministerThisRole(
					principalVO, roleToCheck)) {
				result = Boolean.TRUE;
				break;
			}

		}

		return result;
	}

}
