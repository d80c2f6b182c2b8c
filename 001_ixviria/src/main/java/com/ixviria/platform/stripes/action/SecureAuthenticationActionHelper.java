/*
 * Holds the login steps shared by both login beans, working on the action bean context passed in.
 * Both login methods load the principal by instance and name and test it with context.isCitizen.
 * On success they put the principal into a fresh session and redirect to a URL read from
 * properties under the given key. On failure they record the attempt, add a validation error and
 * forward to the failure page. login admits only citizens; loginNonSubscriber admits only
 * non-citizens, and it also logs a login event and may forward to a concurrent-login page.
 * validate checks the password on its own and is called from the bean's validation method.
 */
package com.ixviria.platform.stripes.action;

import com.ixviria.platform.business.EventService;
import com.ixviria.platform.business.LoginFailureLockoutService;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.stripes.IxviriaActionBeanContext;
import com.ixviria.platform.vo.EventLogParamsVO;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.business.SecureAuthenticationService;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.util.PropertiesLoader;

import java.util.Properties;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.validation.LocalizableError;

import org.apache.log4j.Logger;

public class SecureAuthenticationActionHelper {
	private static final Logger log = Logger.getLogger(SecureAuthenticationActionHelper.class);

	public static final String LOGIN_FORM_PAGE = "/jsp/login/LoginForm.jsp";
	public static final String NON_SUBSCRIBER_LOGIN_PAGE = "/jsp/login/AgentLogin.jsp";
	
	IxviriaActionBeanContext context;
	
	public SecureAuthenticationActionHelper(IxviriaActionBeanContext context) {
		this.context = context;
	}
	
	public Resolution loginNonSubscriber(int instanceId, String principalName, String failedLoginForward, String successLoginForward) throws StripesServletException {
		// The principal is looked up by name only and no password is checked here. Callers rely on
		// the validation method having authenticated the same username earlier in the request.
		PrincipalVO principalVO = getPrincipalVOFromDatabase(instanceId, principalName);
		boolean isCitizen = context.isCitizen(principalVO);

		if (!isCitizen) {
			// The principal is stored before the active username and the login event, in the
			// session that setPrincipalVOToSession has just recreated.
			setPrincipalVOToSession(principalVO);
			context.setActiveUsername(principalVO.getName());
			EventService.getInstance().createEventLogEntry(getEventLogParams(principalVO.getName()), CoreEvents.LOGIN, "NonSubscriber successfully logged in.", principalVO.getName(), false);
			setContextVariables();
			// Read after setActiveUsername, the only call between the session being recreated and
			// this test. When the attribute is present, the user goes to ConcurrentLogin.jsp
			// instead of the success redirect.
			if(context.getSessionAttribute("concurrent_login") !=null) {
				return new ForwardResolution("/jsp/authentication/ConcurrentLogin.jsp");
			}
			Properties properties = PropertiesLoader.getProperties();
			// successLoginForward is a property key such as post.agent.login.action. The redirect
			// target is the value stored under that key.
			return new RedirectResolution(properties.getProperty(successLoginForward));
		} else {
			doAfterFailedLogin(principalName, "failed to log in via the NonSubscriberAuthenticationActionBean.", "Unauthorised login attempt to NonSubscriber pages."); 
			return new ForwardResolution(failedLoginForward);
		}
	}
	
	/**
	 * Logs the remote address and name and writes a FAILED_LOGIN event. It then removes any
	 * principal from the context and adds site.login.incorrect to the context's validation errors,
	 * so the forwarded form can show the message.
	 */
	private void doAfterFailedLogin(String principalName, String logString, String eventToLog) throws StripesServletException {
		log.info("This ip: " + context.getRequest().getRemoteAddr() + " with the principal name: " + principalName + " - "+ logString + " ");
		EventService.getInstance().createEventLogEntry(getEventLogParams(principalName), CoreEvents.FAILED_LOGIN, "NonSubscriber failed to log in.", principalName, false);
		setValidationErrorForIncorrectLoginRole();
		setContextVariables();
	}
	
	private boolean isUserLockedOutAfterThisLogin(String principalName) throws BusinessException {
		LoginFailureLockoutService service = new LoginFailureLockoutService();
		return service.isUserLockedAfterThisFailure(principalName);
	}

	public Resolution login(int instanceId, String principalName, String failedLoginForward, String successLoginForward) throws StripesServletException {
		PrincipalVO principalVO = getPrincipalVOFromDatabase(instanceId, principalName);
		boolean isCitizen = context.isCitizen(principalVO);
		
		// Unlike loginNonSubscriber, this path sets no active username, writes no login event and
		// has no concurrent-login check.
		if (isCitizen) {
			setPrincipalVOToSession(principalVO);
			setContextVariables();
			Properties properties = PropertiesLoader.getProperties();
			return new RedirectResolution(properties.getProperty(successLoginForward));
		} else {
			doAfterFailedLogin(principalName, "failed to log in via the NonSubscriberAuthenticationActionBean.", "An agent has made an attempt to login via customer facing form, this is not allowed.");
			return new ForwardResolution(failedLoginForward);
		}
	}

	public void setContextVariables() {
		// Both login paths reset the mobile flag to false; ErrorActionBean reads isMobile to
		// choose its mobile error pages.
		context.setMobile(false);
	}

	public Resolution getForm(String forward) {
		return new ForwardResolution(forward);
	}

	public void noScript() {
		context.setScript("noScript");
	}
	
	/**
	 * A throwaway PrincipalVO carries the raw credentials to SecureAuthenticationService, and the
	 * result is exactly its isAuthenticated answer.
	 */
	public boolean validate(String username, String password) {
		PrincipalVO principalVO = new PrincipalVO();
		principalVO.setName(username);
		principalVO.setPassword(password);
		SecureAuthenticationService authenticationService = new SecureAuthenticationService();
		if (authenticationService.isAuthenticated(principalVO)){
			return true;
		} 
		return false;
	}
	
	public void logout() {
		// Only the principal is removed here; invalidating the session is left to each caller.
		context.removePrincipalVO();
	}
	
	protected void setValidationErrorForIncorrectLoginRole() {
		// Removing the principal means a failed role check leaves no logged-in user, even when the
		// password was valid.
		context.removePrincipalVO();
		context.getValidationErrors().add("site.login.incorrect", new LocalizableError("site.login.incorrect"));
	}


	protected void setPrincipalVOToSession(PrincipalVO principalVO) throws StripesServletException {
		// The script flag is read before invalidation and written back after, so a noScript choice
		// survives the session being replaced.
		String script = context.getScript();
		context.invalidateSession();
		//force the session to be created so that the servletSession will have a value
		context.getRequest().getSession(true);
		context.setScript(script);
		context.setPrincipalVO(principalVO);
		if (log.isDebugEnabled()) {
			log.debug("User logged in successfully :" + principalVO.getName());
		}
	}
	
	protected PrincipalVO getPrincipalVOFromDatabase(int instanceId, String name) throws StripesServletException {
		try {
			return new PrincipalService().getPrincipal(instanceId, name);
		} catch (BusinessException e) {
			// Wrapping lets the login methods declare only StripesServletException.
			throw new StripesServletException(e);
		}
	}

	protected EventLogParamsVO getEventLogParams(String principalName) {
		EventLogParamsVO params = new EventLogParamsVO();
		params.setHttpSessionId(principalName);
		params.setRemoteAddress(context.getRequest().getRemoteAddr());
		return params;
	}
}
