package com.ixviria.platform.stripes;

import com.ixviria.platform.vo.ApplicationInstanceVO;
import com.ixviria.principaladmin.vo.PrincipalVO;

import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.validation.ValidationError;

/**
 * Request-scoped context that action beans use for session and request state.
 * IxviriaActionBeanContextFactory creates one instance of the configured subclass per request.
 */
public abstract class IxviriaActionBeanContext extends ActionBeanContext{
	
	/**
	 * Returns the principal VO which is in session.
	 * @return
	 */
	public abstract PrincipalVO getPrincipalVO();
	/**
	 * Stores the logged in user's name in session
	 * @param username
	 */
	public abstract void setActiveUsername(String username);
	
	/**
	 * removes username from session
	 */
	public abstract void removeActiveUsername();
	
	/** 
	 * Adds a informational message in session, which can be accessed by ${infoMessage}
	 */
	public abstract void setInfoMessage(String infoMessage);
	/**
	 * removes the informational message from session
	 */
	public abstract void removeInfoMessage();
	/**
	 * Invalidates the current session and starts a new one
	 */
	public abstract void invalidateSession();
	
	/**
	 * Stores the principal under the same session key that getPrincipalVO reads.
	 */
	public abstract void setPrincipalVO(PrincipalVO principalVO);
	
	/**
	 * Adds a validation error to a particular field
	 * @param field
	 * @param error
	 */
	public abstract void addValidationError(String field,ValidationError error);
	/**
	 * From the session, it returns the users Captcha 
	 * @return
	 */
	public abstract String getCaptchaCode();
	
	/**
	 * sets the attribute to request scope
	 * @param emailAddress
	 */
	public abstract void setUserName(String emailAddress);
	/**
	 * The implementation also invalidates the whole session, not just the principal attribute.
	 */
	public abstract void removePrincipalVO();
	public abstract void setSessionAttribute(String key,Object object);
	public abstract Object getSessionAttribute(String key);
	/**
	 * Removes the attribute from the session, if there is no session, will ignore the  request. 
	 * @param key
	 */
	public abstract void removeSessionAttribute(String key);
	
	/**
	 * Skin path for the current instance, cached in session. Throws when no source defines
	 * host.skin.path.
	 */
	public abstract String getSkinPath() throws StripesServletException;
	
	public abstract String getTitle();
	
	public abstract boolean isMobile();
	
	public abstract void setMobile(boolean mobile);
	
	/**
	 * Checks for trader or consumer: If the user is trader ( E2.0 user ) then this will return false , if the user is a consumer , then will return true
	 * @return
	 */
	public abstract boolean isCitizen(PrincipalVO principalVO);
	
	/**
	 * Same as isCitizen(getPrincipalVO()), so a request with no principal counts as a citizen.
	 */
	public abstract boolean isCitizen();
	
	/** returns the session id */
	public abstract String getSessionId();
	
	
	/** returns the last saved requestURL */
	public abstract String getLastSavedRequestURL();
	/** set the script to the session to be used in front end. */
	public abstract void setScript(String script);
	public abstract String getScript();
	
	/**
	 * Looks in the request parameter, then the session, then the database, then the servlet
	 * context, in that order.
	 */
	public abstract int getApplicationInstanceId() throws StripesServletException;
	
	public abstract boolean getMeterReadIsEnabledStatus() throws StripesServletException;
	
	public abstract boolean getTextDebitIsEnabledStatus() throws StripesServletException;
	
	
	public abstract String getLeftMenuMode();
	/**
	 * method is "Request" or "Session" and chooses the scope that value is stored in. Any other
	 * method is ignored.
	 */
	public abstract void setLeftMenuMode(String method, String value);
	
	/**
	 * Bean-style name for isCitizen(), so the result can be read as a property.
	 */
	public abstract boolean getIsCitizen(); 
	
	public abstract String getInstanceStatusValue() throws StripesServletException;
	
	public abstract ApplicationInstanceVO getApplicationInstanceVO() throws StripesServletException;
	
	public abstract String getGoogleAnalyticsAccount()throws StripesServletException;
}
