/*
 * Implements the context's session and request helpers on the servlet request the Stripes context
 * holds. The application instance id is resolved from the request parameter, the session, the
 * database and then the servlet context. Skin path, instance status, application instance VO and
 * analytics key are derived from that id and the per-instance properties, then cached in the HTTP
 * session. Setting the active username goes through the attribute ConcurrentLoginListener watches,
 * so a login ends any older session for that name. Citizen checks read role names from the
 * session's PrincipalVO.
 */
package com.ixviria.platform.stripes;

import com.ixviria.platform.business.ApplicationInstanceService;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.session.listener.ConcurrentLoginListener;
import com.ixviria.platform.stripes.action.IxviriaActionBeanHelper;
import com.ixviria.platform.struts.RequestHistoryHelper;
import com.ixviria.platform.vo.ApplicationInstanceVO;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleVO;
import com.ixviria.util.HostVariableHelper;
import com.ixviria.util.Properties;
import com.ixviria.util.PropertiesLoader;

import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpSession;

import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.validation.ValidationError;

import org.apache.log4j.Logger;

public class IxviriaActionBeanContextImpl extends IxviriaActionBeanContext {
	private final static Logger log = Logger.getLogger(IxviriaActionBeanContextImpl.class);
	public static final String  APPLICATION_INSTANCE_ID = "applicationInstanceId";
	public static final int APPLICATION_INSTANCE_ID_NOT_SET = -1;
	
	public static final String SKIN_PATH_KEY = "skinPath";
	
	public static final String LEFT_MENU_MODE_KEY = "leftMenuMode";
	public static final String LEFT_MENU_REQUEST = "Request";
	public static final String LEFT_MENU_SESSION = "Session";
	public static final String APPLICATIONVO_KEY = "applicationVOKey";
	
	/**
	 * getSession() with no argument creates a session if there is none, so on a new visit this
	 * returns null rather than failing.
	 */
	@Deprecated
	public PrincipalVO getPrincipalVO() {

		 return (PrincipalVO)getRequest().getSession().getAttribute("PrincipalVO");
	}
	
	public void setActiveUsername(String username){
		 // Binding this attribute fires ConcurrentLoginListener.attributeAdded, which invalidates
		 // any other session already holding the same username.
		 setSessionAttribute(ConcurrentLoginListener.USERNAME, username);
	}
	
	public void removeActiveUsername(){
		 // Unbinding fires attributeRemoved, so the listener forgets this username; with no
		 // session nothing happens.
		 removeSessionAttribute(ConcurrentLoginListener.USERNAME);
	}
	public void removeInfoMessage(){
		 removeSessionAttribute("infoMessage");
	}

	@Override
	public void setInfoMessage(String infoMessage) {
		setSessionAttribute("infoMessage", infoMessage);
	}

	public void invalidateSession() {
		// getSession(false) avoids creating a session only to invalidate it.
		HttpSession session = getRequest().getSession(false);
		if (session != null) {
			session.invalidate();
		}
		// The replacement session becomes the request's session, so session writes later in the
		// same request land in it.
		session = getRequest().getSession(true); // start a fresh session
		
	}
	@Override
	public void setPrincipalVO(PrincipalVO principalVO) {
		// Precondition: a session must already exist, since getSession(false) does not create one.
		HttpSession session = getRequest().getSession(false);
		session.setAttribute("PrincipalVO",principalVO);			
		
		
	}
	public void addValidationError(String field, ValidationError error) {
		getValidationErrors().add(field, error);
	}
	public String getCaptchaCode() {
		return 	(String)getRequest().getSession().getAttribute("SIMPLE_CAPCHA_SESSION_KEY");
	}
	public void setUserName(String emailAddress) {
		getRequest().setAttribute("userName",emailAddress);
	}
	public void removePrincipalVO() {
		getRequest().getSession().removeAttribute("PrincipalVO");
		// Invalidation unbinds every attribute, including the active username, so
		// ConcurrentLoginListener also drops this user.
		getRequest().getSession().invalidate();
	}
	public Object getSessionAttribute(String key) {
		HttpSession session = getRequest().getSession(false);
		// Returns null both when no session exists and when the key is absent; no session is
		// created.
		return session == null ? null : session.getAttribute(key);
	}
	public void setSessionAttribute(String key, Object object) {
		// Unlike the getter, this creates a session when none exists.
		HttpSession session = getRequest().getSession();
		session.setAttribute(key, object);
		
	}
	/**
	 * Removes the attribute from the session, if there is no session, will ignore the  request. 
	 * @param key
	 */
	public void removeSessionAttribute(String key) {
		HttpSession session = getRequest().getSession(false);
		if (session != null )
			session.removeAttribute(key);
	}
	public boolean isMobile() {
		// setMobile stores the flag as the text "true" or "false"; a missing attribute compares as
		// false.
		return "true".equals(getRequest().getSession().getAttribute("is_wireless_device"));
	}
	
	public void setMobile(boolean mobile) {
		getRequest().getSession().setAttribute("is_wireless_device", String.valueOf(mobile));
	}
	
	public String getTitle(){
		
		return HostVariableHelper.getVar(getRequest(), "pagetitle.company_name");
	}
	
	public boolean  isCitizen(){
		return isCitizen(getPrincipalVO());
	}
	
	/**
	 * Same result as isCitizen(), under a get-prefixed name.
	 */
	public boolean  getIsCitizen(){
		return isCitizen(getPrincipalVO());
	}
	
	public boolean isCitizen(PrincipalVO principalVO){
		// No princialVO then treated as a citizen
		if ( principalVO == null ) { 
			return true;
		}
		
		// Returns true if any role is named exactly "Citizen" or "Customer", case-sensitive; an
		// empty role set gives false. For roles {Admin, Customer} the second role sets the flag
		// and the loop still runs to the end.
		Set  roles = principalVO.getRoles();
		Iterator iter = roles.iterator();
		boolean isCitizen = false;
		while (iter.hasNext()) {
			RoleVO roleVO = (RoleVO) iter.next();
			if (   roleVO.getName().equals("Citizen") || roleVO.getName().equals("Customer")
					) {
					isCitizen  = true;
			}
		}
		return isCitizen;
    }
	
	public String getSessionId(){
		if (getRequest().getSession() != null  ) {
		 return getRequest().getSession().getId();
	    } 
		return null;
	}

	@Override
	public String getLastSavedRequestURL() {
		return RequestHistoryHelper.getLastSavedRequestFromTheSession(getRequest());
	}
	@Override
	public void setScript(String script) {
		getRequest().getSession().setAttribute("script",script);
		
	}
	@Override
	public String getScript(){
		
		if (getRequest().getSession().getAttribute("script")==null)
		{
			return null;
		}
		else{
			return (String)getRequest().getSession().getAttribute("script");
		}
			
		
	}
	
	/** 
	 * Get the application instance id from the request, session, database or servlet context. (Put it in session if it is not there)
	 */
	  @Deprecated
	  public int getApplicationInstanceId()
			  throws StripesServletException {
		    // Looks in four places in order and returns at the first hit: a non-empty request
		    // parameter, which is not cached, then the session, the database and the servlet
		    // context, with database and servlet-context hits cached in session. A request with
		    // applicationInstanceId=7 returns 7 and leaves any session value unchanged.
		    IxviriaActionBeanHelper actionBeanHelper = new IxviriaActionBeanHelper();
			String idStr = "";
			// 1. Try to get the application id from the request:
			idStr = getRequest().getParameter(IxviriaActionBeanContextImpl.APPLICATION_INSTANCE_ID);		
			 
			if (idStr != null && !"".equals(idStr)) {
		        if (log.isDebugEnabled()) {
		            log.debug("Found application id:  " + idStr + " on the request.");
		        }
				// Integer.parseInt throws NumberFormatException for non-numeric text; it is
				// unchecked and propagates as is.
				return Integer.parseInt(idStr);
			}
			// ---------------------------------------
			// 2. If the application id is not in the request, we check the
			// session:  
			Integer instanceId = null;
			// The cast relies on setApplicationInstanceId storing an Integer under this key.
			instanceId = (Integer) getSessionAttribute(IxviriaActionBeanContextImpl.APPLICATION_INSTANCE_ID);
			 
			if ( actionBeanHelper.isInstanceIdSet(instanceId) ) {
		        if (log.isDebugEnabled()) {
		            log.debug("Found application instance id: " + instanceId + " on session!");
		        }
				// Everything worked out OK!
				return instanceId;
			}
			// ---------------------------------------
			// 3. Haven't found application id, try to see if we can find from database:

			instanceId = actionBeanHelper.getApplicationIdFromDatabase(getRequest());

			if (actionBeanHelper.isInstanceIdSet(instanceId)) {				
				setApplicationInstanceId(instanceId);
				return instanceId;
			}
			// ------------------------------------
			// 4. Had no luck with getting the application id from
			// the database, so look for it in the servlet context;

			instanceId = actionBeanHelper.getApplicationInstanceIdFromServletContext(getRequest());

			// ------------------------------------
			// 5. Perform error checks:
			if (!actionBeanHelper.isInstanceIdSet(instanceId) )  {
				// Nothing is cached on this path, so every call repeats the database and
				// servlet-context lookups.
				log.warn("Cannot find the application id in any scope: "
								+ "1. Maybe the request parameter applicationInstanceId hasn't been set."
								+ "2. OR Maybe there is a missing entries in the application_instance table or payment_fund_instance table");				 
			}
			else {
				setApplicationInstanceId(instanceId);
			}
			 
			return instanceId;
		}

	/**
	 * Sets the application id to the session ( is not set to request)
	 * @param id
	 */
	private void setApplicationInstanceId(int id) {
	      if (log.isDebugEnabled()) {
	          log.debug("Setting vo.getId() to session: " + id);
		    }
	      // Stored as an Integer so the cast in the session step of getApplicationInstanceId
	      // succeeds.
	      setSessionAttribute(APPLICATION_INSTANCE_ID, new Integer( id ));
	}
	
	
	@Override
	public boolean getMeterReadIsEnabledStatus() throws StripesServletException {
		  IxviriaActionBeanHelper actionBeanHelper = new IxviriaActionBeanHelper();
		  String meterReadEnabledStr = actionBeanHelper.getSubApplicationEnabledStatus("meterread", getApplicationInstanceId(),getRequest());
		  // Boolean.valueOf(String) is true only for "true", ignoring case; null or any other text
		  // gives false.
		  return Boolean.valueOf(meterReadEnabledStr);
	}
	
	@Override
	public boolean getTextDebitIsEnabledStatus() throws StripesServletException {
		  IxviriaActionBeanHelper actionBeanHelper = new IxviriaActionBeanHelper();
		  // Same lookup as the meter-read flag, for the "textdebit" sub-application.
		  String textDebitEnabledStr = actionBeanHelper.getSubApplicationEnabledStatus("textdebit",getApplicationInstanceId(),getRequest());
		  return Boolean.valueOf(textDebitEnabledStr);
	}
	
	public String getSkinPath() throws StripesServletException{
		// The cached skin path is reused only when it equals the client name taken from the
		// request; otherwise it is cleared so the lookups below run again.
		if (getSessionAttribute(SKIN_PATH_KEY) != null) {
			if (HostVariableHelper.getClientNameFromRequest(getRequest()).equals(getSessionAttribute(SKIN_PATH_KEY))) {
				//everything is the same from when it got set
				return (String)getSessionAttribute(SKIN_PATH_KEY);				
			} else {
				//clear it out
				setSessionAttribute(SKIN_PATH_KEY, null);
			}			
		}
		
		Properties properties = null;
		try {
			// Resolving the id may itself cache it in session; integration failures while loading
			// the instance properties become StripesServletException.
			properties = PropertiesLoader.getProperties(getApplicationInstanceId());
		} catch (IntegrationException ex) {
			throw new StripesServletException(ex);
		}
		String skinPath = properties.getProperty("host.skin.path");
		
		if (skinPath != null) {
			setSessionAttribute(SKIN_PATH_KEY, skinPath);
			return skinPath;
		}
		
		// Falls back to the host variable when the instance properties have no skin path;
		// whichever source answers is cached in session.
		skinPath = HostVariableHelper.getVar(getRequest(), "host.skin.path");
		if (skinPath != null) {
			setSessionAttribute(SKIN_PATH_KEY, skinPath);
			return skinPath;
		}
		
		// Reached only when neither source has a skin path; the message resolves the instance id
		// once more.
		throw new StripesServletException("You need to add property host.skin.path for instance " +
				getApplicationInstanceId() + ", did not find in session, database.properties or host-variables.xml");
		
	}



	@Override
	public String getLeftMenuMode() {
		String mode = null;
		//look at request
		if (getRequest().getAttribute(LEFT_MENU_MODE_KEY) != null) {
			mode = (String)getRequest().getAttribute(LEFT_MENU_MODE_KEY);
		}
		
		//look at session, if set in both the session value wins
		if (getSessionAttribute(LEFT_MENU_MODE_KEY)!=null) {
			mode = (String)getSessionAttribute(LEFT_MENU_MODE_KEY);
		}
		// Null when neither scope holds a mode.
		return mode;
		
	}



	@Override
	public void setLeftMenuMode(String method, String value) {
		// method must be non-null; a value other than "Request" or "Session" stores nothing.
		if (method.equals(LEFT_MENU_REQUEST)) {
			getRequest().setAttribute(LEFT_MENU_MODE_KEY,value);
		}
		if (method.equals(LEFT_MENU_SESSION)) {
			setSessionAttribute(LEFT_MENU_MODE_KEY,value);
		}
		
		
	}
	
	
	public String getInstanceStatusValue() throws StripesServletException {
		// InstanceStatusKey names another session attribute that caches the status;
		// InstanceStatusDefault is returned when the properties lack it.
		String key = (String) getSessionAttribute("InstanceStatusKey");
		String def = (String) getSessionAttribute("InstanceStatusDefault");
		if (getSessionAttribute(key) != null) {
			return (String)getSessionAttribute(key);
		}
	
		try {
			Properties properties = PropertiesLoader.getProperties(getApplicationInstanceId());
			String status = properties.getProperty(key);
			// Cached even when null, and setting null removes the attribute, so a missing property
			// is looked up again on every call. With key "k" and property k=OPEN, the first call
			// stores and returns OPEN and later calls read it from session.
			setSessionAttribute(key, status);
			if (status == null) {
				return def;
			} else {
				return  status;
			}
		} catch (IntegrationException e) {																									
			throw new StripesServletException(e);
		}													
	}



	@Override
	public ApplicationInstanceVO getApplicationInstanceVO()
			throws StripesServletException {
		//check session first
		if (getSessionAttribute(APPLICATIONVO_KEY) != null) {
			return (ApplicationInstanceVO)getSessionAttribute(APPLICATIONVO_KEY);
		}
		
		
			ApplicationInstanceVO vo = null;
		try {
			ApplicationInstanceService service = new ApplicationInstanceService();
			vo = service.get(getApplicationInstanceId());
			// A null result is not cached, so each call queries the service again until a value
			// exists.
			if (vo != null) {
				setSessionAttribute(APPLICATIONVO_KEY, vo);
			} 
			return vo;
		} catch (BusinessException e) {
			throw new StripesServletException(e);
		}
	}
	
	
	public String getGoogleAnalyticsAccount()throws StripesServletException{
		getApplicationInstanceId();
		String GOOGLE_ANALYTICS_KEY = "google.analytics.key";
		Properties properties = null;
		try {
			// Properties are loaded before the session cache is checked, so a load failure throws
			// even when the key is already cached.
			properties = PropertiesLoader.getProperties(getApplicationInstanceId());
		} catch (IntegrationException ex) {
			throw new StripesServletException(ex);
		}
		
		if (getSessionAttribute(GOOGLE_ANALYTICS_KEY)!= null) {
			return (String)getSessionAttribute(GOOGLE_ANALYTICS_KEY);
		}
		
		// Cached in session when first found; returns null when the property is absent, and that
		// absence is not cached.
		if (properties.get(GOOGLE_ANALYTICS_KEY) != null) {
			setSessionAttribute(GOOGLE_ANALYTICS_KEY, properties.get(GOOGLE_ANALYTICS_KEY));
			return (String)properties.get(GOOGLE_ANALYTICS_KEY);
		} 
		
		return null;
		
	}
}
