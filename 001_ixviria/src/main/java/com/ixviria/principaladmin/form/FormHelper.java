package com.ixviria.principaladmin.form;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.principaladmin.business.PrincipalService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

/**
 * Static helpers for principal form validation. Problems are added to the caller's ActionErrors
 * rather than thrown.
 */
public class  FormHelper {
    private final static Logger log = Log.getLogger( FormHelper.class);

	/**
	 * Placeholder for the role radio states of a principal; currently
	 * always returns null.
	 * 
	 * @param request the current request
	 * @return null
	 */
	public static List getPrincipalRoleStates(HttpServletRequest request) {
		return null;
	}
		
	/**
	 *
     * Method checkForExistingPrincipal
     * For the given PrincipalAdminForm, check that the principle 
     * does not already exist.
	 * @param form
	 * @param errors
	 */
	public static void checkForExistingPrincipal(PrincipalAdminForm form, ActionErrors errors){
        // A taken name adds a field error under "principalNameAlreadyExists". If the lookup itself
        // fails, the exception is logged and a general global error is added instead, so the form
        // still does not pass.
        try {
            PrincipalService service = new PrincipalService();
		    boolean principleExists = service.isExistingPrincipal(form.getPrincipalName());
		    
		    if (principleExists) {
		        errors.add("principalNameAlreadyExists", new ActionMessage("error.principal.user.alreadyexists"));
		    }            
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.general"));
            
        }
	}
}
