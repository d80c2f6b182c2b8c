/*
 * preBind invalidates the session, builds a fresh helper around the context, and sets defaults for
 * the active tab and title. The handlers and the validation method then all work through that
 * helper. For Login, Stripes binds username and password, runs the required checks and then
 * validate, which authenticates and consults the lockout service. login itself then only checks
 * the principal's role. Subclasses reuse this flow through the protected username field and helper
 * field.
 */
package com.ixviria.platform.stripes.action;

import com.ixviria.platform.business.LoginFailureLockoutService;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.stripes.IxviriaActionBean;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.HandlesEvent;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.UrlBinding;
import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.validation.LocalizableError;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

/**
 * Handles login and logout through the customer facing login form. The credentials are checked in the
 * validation method, including the login failure lockout.
 */

@UrlBinding("/cr/Login.action")
public class SecureAuthenticationActionBean extends IxviriaActionBean {

	/**
	 * username - Username
	 */
	@Validate(on = "Login", required = true)
	protected String username;

	/**
	 * password - Password
	 */
	@Validate(on = "Login", required = true)
	private String password;

	private String activeTab;
	private String titleMessage;
	/**
	 * Created in preBind and null before it, so every handler and validate depend on preBind
	 * having run for the request.
	 */
	protected SecureAuthenticationActionHelper secureAuthenticationActionHelper;
	
	@HandlesEvent("Login")
	public Resolution login() throws StripesServletException {
		// Passes the login form as the failure forward and a property key as the success target;
		// the helper looks the key up through PropertiesLoader to get the redirect URL.
		return secureAuthenticationActionHelper.login(getContext().getApplicationInstanceId(), username, "/jsp/login/LoginForm.jsp", "post.citizen.login.action");
	}
	
	@Override
	public void preBind() {
		// Because this comes first, any request to this bean discards the existing session,
		// including a plain view of the form.
		getContext().invalidateSession();
		secureAuthenticationActionHelper = new SecureAuthenticationActionHelper(getContext());
		secureAuthenticationActionHelper.setContextVariables();
		activeTab = "login";
		titleMessage = "Welcome to the " + getContext().getTitle() + " Mobile Registration page";
	}
	
	@DefaultHandler
	public Resolution getForm() {
		return secureAuthenticationActionHelper.getForm("/jsp/login/LoginForm.jsp");
	}

	/**
	 * noScript - marks the session as having no script support
	 */
	@HandlesEvent("noScript")
	public Resolution noScript() {
	
		secureAuthenticationActionHelper.noScript();
		return secureAuthenticationActionHelper.getForm("/jsp/login/LoginForm.jsp");
	}

	/**
	 * The lockout service is asked in two ways. After a failed password check it is asked whether
	 * this failure now locks the account. After a correct password it is asked whether the account
	 * was already locked, so a right password still fails on a locked account.
	 */
	@ValidationMethod(on = { "Login", "Agent", })
	public void validate(ValidationErrors errors) throws StripesServletException {

		LoginFailureLockoutService service = new LoginFailureLockoutService();

		// Adds an error but does not return, so the authentication check below still runs with a
		// null password.
		if (password == null) {
			errors.add("password", new SimpleError("Please enter your password."));
		}
		try {
			if (!secureAuthenticationActionHelper.validate(username,password)) {
				if(service.isUserLockedAfterThisFailure(username)){
					errors.add("site.login.incorrect", new SimpleError("You have failed to login too many times and this account has now been locked out. Please contact your system administrator to unlock this account."));
				}else {
					errors.add("site.login.incorrect", new LocalizableError("site.login.incorrect"));
				}
					
			} else {
				if(service.isUserLockedBeforeThisLogin(username)){
					errors.add("site.login.incorrect", new SimpleError("You have failed to login too many times and this account has now been locked out. Please contact your system administrator to unlock this account."));
				}
			}
		} catch (BusinessException ex) {
			// A BusinessException from the lockout service is wrapped, so it surfaces as a servlet
			// error instead of a validation message.
			throw new StripesServletException(ex);
		}
	}

	@HandlesEvent("Logout")
	public Resolution logout() {
		// The active username is removed before the helper removes the principal. The session
		// itself was already invalidated by preBind for this request.
		getContext().removeActiveUsername();
		secureAuthenticationActionHelper.logout();
		titleMessage = "Thank you for using the service. You are now logged out.";
		// Forwards rather than redirects, so the titleMessage set above is still on this bean when
		// the JSP renders.
		return new ForwardResolution("/jsp/login/LoginForm.jsp");
	}
	
	public String getActiveTab() {
		return activeTab;
	}

	public void setActiveTab(String activeTab) {
		this.activeTab = activeTab;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTitleMessage() {
		return titleMessage;
	}

	public void setTitleMessage(String titleMessage) {
		this.titleMessage = titleMessage;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
