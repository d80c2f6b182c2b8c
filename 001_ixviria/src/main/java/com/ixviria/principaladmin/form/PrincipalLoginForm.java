package com.ixviria.principaladmin.form;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The form bean used by the login page
 * 
 */
public class PrincipalLoginForm extends ActionForm
{
	private String username;
	private String password;

	/**
	 * Reset fields when the form is created
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		
		//Clear the password when the page is reset
		password = "";
		
	}
	
	/**
     * Method getUsername
     * 
     * @return
     */
	public String getUsername() {
		return username;
	}
	
	/**
     * Method getPassword
     * 
     * @return
     */
	public String getPassword() {
		return password;
	}

	/**
     * Method setUsername
     * 
     * @param string
     */
	public void setUsername(String string) {
		username = string;
	}
	
	/**
     * Method setPassword
     * 
     * @param string
     */
	public void setPassword(String string) {
		password = string;
	}
	
	/**
	 * Perform validation on the fields.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
		String command = request.getParameter("command");
		
		if (command != null) {
            ActionErrors errors = new ActionErrors();
     
            if ("".equals(getUsername())) {
                errors.add("invalidUsername", new ActionMessage("error.login.username.required"));
            }
            
			if ("".equals(getPassword())) {
		        errors.add("invalidPassword", new ActionMessage("error.login.password.required"));
            }
			
	        if( !errors.isEmpty() ) {
	            return errors;
	        }
		}
		
        return null;
    }
}
