/*
 * Loads the principals that hold a requested role in the current application instance, then
 * forwards to a JSP fragment that shows them in a popup. Access is limited by the Secure
 * annotation's role list, so preBind adds no check of its own. The handler stores the result in
 * principalVOList, and the page reads it through the getter.
 */
package com.ixviria.platform.stripes.action.principal;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.stripes.IxviriaActionBean;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.util.List;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.HandlesEvent;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.UrlBinding;
import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.security.action.Secure;

@UrlBinding("/cr/PrincipalSummaryPopUp.action")
@Secure(roles="Administrator,Mover Agent Manager,Opening Read Agent Manager,Agent Manager,Fraud Manager")
public class PrincipalSummaryPopupActionBean extends IxviriaActionBean
{
	private String role;
	private List<PrincipalVO> principalVOList;

	@Override
	public void preBind() {
		// no role constraints, roles are done via annotation.
	}
	
    /**
     * Handles both the default event and roleSummary, so a request that names no event still loads
     * the list.
     */
    @DefaultHandler @HandlesEvent("roleSummary")
    public Resolution getRoleSummaryList() throws StripesServletException 
    {
    	
    	final PrincipalService principalService =  new PrincipalService();
    	
    	try {
			
    		// The role comes unchecked from request binding and may be null; the lookup is scoped
    		// by the context's application instance id.
    		principalVOList = principalService.getPrincipalsForRole(getContext().getApplicationInstanceId(), role);
			
    	} catch (BusinessException ex) {
			// Business failures are rethrown as servlet exceptions, so principalVOList is not
			// assigned for this request.
			throw new StripesServletException(ex);
		}
    	
    	return new ForwardResolution("/jsp/principal/fragments/SummaryPopUp.jsp");
    }

	public List<PrincipalVO> getPrincipalVOList() {
		return principalVOList;
	}

	public void setPrincipalVOList(List<PrincipalVO> principalVOList) {
		this.principalVOList = principalVOList;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	
}
