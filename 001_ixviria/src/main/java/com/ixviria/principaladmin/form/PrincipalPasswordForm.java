package com.ixviria.principaladmin.form;

import org.apache.struts.validator.ValidatorForm;

/**
 * The form bean used by the change password page: the principal whose password is changed and the new
 * password.
 * 
 */
public class PrincipalPasswordForm extends ValidatorForm
{
	private String username;
	private String password;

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
}
