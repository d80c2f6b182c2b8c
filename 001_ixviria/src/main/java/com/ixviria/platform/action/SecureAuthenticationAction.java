/*
 * Handles the login page's Struts requests, choosing a branch from the "command" request
 * parameter: log in, go home, or log out. A login checks the form's credentials, then a lockout
 * recorded before this attempt, then replaces the HTTP session with one holding the principal
 * loaded from the database, writes a login event and clears the user's lockout entries. The
 * session attribute "PrincipalVO" is the shared state: setSession writes it and the home command
 * reads it. Every failure path and any exception caught in execute ends at the "failure" forward.
 */
package com.ixviria.platform.action;

import com.ixviria.Log;
import com.ixviria.platform.business.EventService;
import com.ixviria.platform.business.LoginFailureLockoutService;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.EventLogParamsVO;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.business.SecureAuthenticationService;
import com.ixviria.principaladmin.form.PrincipalLoginForm;
import com.ixviria.principaladmin.vo.PrincipalVO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class SecureAuthenticationAction extends Action
{
    // Globals Constants
    private static final String LOGOUT = "logout";
    /**
     * Values of the "command" parameter; execute compares them with equals, so matching is
     * case-sensitive.
     */
    private static final String HOME = "home";
    private static final String LOGIN = "login";

    private static final Logger log = Log.getLogger(SecureAuthenticationAction.class);

    /** {@inheritDoc} */
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
        // The cast runs before the try block, so a form of another type throws out of execute
        // instead of reaching the "failure" forward.
        PrincipalLoginForm principalLoginForm = (PrincipalLoginForm)form;
		try
		{
            PrincipalVO principalVO = new PrincipalVO();

            // Attempt to get the username and set it in the principalVO object
            String username = null;

            if (principalLoginForm.getUsername() != null)
            {
                // Lowercasing means "Alice" and "alice" authenticate and lock out as the same
                // user; a null username stays null.
                username = principalLoginForm.getUsername().toLowerCase();
            }

            // Set the username in the VO
            principalVO.setName(username);
            principalVO.setPassword(principalLoginForm.getPassword());

            SecureAuthenticationService authenticationService = new SecureAuthenticationService();

            String command = request.getParameter("command");
            if (log.isDebugEnabled())
            {
                log.debug("host: " + request.getRemoteHost() +
                          " command: " + command +
                          " from IP: " + request.getRemoteAddr());
            }

            // A missing command fails at once, before any authentication work.
            if (command == null)
            {
                return mapping.findForward("failure");
            }
            else if (command.equals(LOGIN))
            {
                // Attempt to login. If so there will be no Errors and it will be out
                // the main page
                if (authenticationService.isAuthenticated(principalVO))
                {
                    // Test whether user is locked before setting session
                    if (isUserLockedBeforeThisLogin(principalVO))
                    {
                    	// The password was correct, but a lockout already applied, so no session
                    	// is created and the lockout message is shown. If the lockout check itself
                    	// throws, execute's catch block sends the request to "failure" instead.
                    	ActionMessages actionMessages = new ActionMessages();
                        actionMessages.add("LoginFailureLockout", new ActionMessage("error.login.failure.lockout"));
                        saveErrors(request, actionMessages);
                        return mapping.findForward("failure");
                    }

                    // Configure the session so it will forward to the main page
                    setSession(principalVO, request);

                    // Make entry in Event Log for successful login
                    EventLogParamsVO eventLogParamsVO = new EventLogParamsVO();
                    // The username fills both the session-id field and the event message.
                    eventLogParamsVO.setHttpSessionId(username);
                    eventLogParamsVO.setRemoteAddress(request.getRemoteAddr());
                    EventService.getInstance().createEventLogEntry(eventLogParamsVO, CoreEvents.LOGIN, "User logged in: " + username, username, false);

                    // Test for necessity of deleting any lockout table entries for this user
                    if (isUserInLockedTable(principalVO))
                    {
                        if (log.isDebugEnabled())
                        {
                            log.debug(principalVO.getName() + " found in Lockout Table. Removing now...");
                        }
                        // Reached only after the session is set and the event is logged. If the
                        // table check throws, isUserInLockedTable returns false and deletion is
                        // skipped.
                        LoginFailureLockoutService loginFailureLockoutService = new LoginFailureLockoutService();
                        loginFailureLockoutService.delete(principalVO.getName());
                    }

                    return mapping.findForward("success");
                }
                else
                {
                    // Test whether user is now locked due to failed login attempt
                    if (principalVO != null && log.isDebugEnabled())
                    {
                        log.debug("Login failed: " + principalVO.getName());
                    }
                    
                    // A service error here yields false, so the user sees the plain invalid-login
                    // response rather than the lockout message.
                    if (isUserLockedAfterThisFailure(principalVO))
                    {
                        log.info(principalVO.getName() + " is locked out.");
                        ActionMessages actionMessages = new ActionMessages();
                        actionMessages.add("LoginFailureLockout", new ActionMessage("error.login.failure.lockout"));
                        saveErrors(request, actionMessages);
                        return mapping.findForward("failure");
                    }
                    else
                    {
                        // Inform Login page that this is an invalid login
                        request.setAttribute("invalidLogin", "true");
                        return mapping.findForward("failure");
                    }
                }
            }
            else if (command.equals(HOME))
            {
                // Ensure we are authenticated before accessing
                PrincipalVO sessionPrincipalVO = (PrincipalVO)request.getSession(true).getAttribute("PrincipalVO");
                // getSession(true) creates an empty session when none exists, so an
                // unauthenticated request finds no attribute and fails.
                if (sessionPrincipalVO != null)
                {
                    return mapping.findForward("home");
                }
                else
                {
                    return mapping.findForward("failure");
                }
            }
            else if (command.equals(LOGOUT))
            {
                // Clear out the principalVO from the session
                new SecureAuthenticationService().invalidateUserSession(request);
                // Logout also uses the "failure" forward, after the session has been invalidated.
                return mapping.findForward("failure");
            }
            else
            {
                // Any command other than the three constants is logged at error level and fails.
                log.error("We should never see this message, some thing sent a request to the authenticate page "
                        + "with an unknown command: " + command);
                return mapping.findForward("failure");
            }
		}
		catch (Exception ex)
		{
		    // setSession runs before the event is logged, so an exception from the event service
		    // leaves the new session holding the principal even though the request goes to
		    // "failure".
		    log.error("Failed.", ex);
		    return mapping.findForward("failure");
		}
	}

    /**
     * Returns false on a BusinessException, which is logged only at debug level, so a lookup error
     * is treated as "no entry".
     */
    private boolean isUserInLockedTable(PrincipalVO principalVO)
    {
        boolean isUserInLockedTable = false;
        LoginFailureLockoutService loginFailureLockoutService = new LoginFailureLockoutService();

        try
        {
            isUserInLockedTable = loginFailureLockoutService.doesUserHaveEntry(principalVO.getName());
        }
        catch (BusinessException ex)
        {
            log.debug("Failed while checking if user was locked out even though just made a successful login attempt" + ex.getMessage());
        }
        return isUserInLockedTable;
    }

    /**
     * Unlike the other two lockout checks, this one rethrows. A lockout that cannot be checked
     * therefore blocks the login through execute's catch block instead of letting it through.
     */
    private boolean isUserLockedBeforeThisLogin(PrincipalVO principalVO) throws BusinessException
    {
        boolean isUserLockedBeforeThisLogin = false;
        LoginFailureLockoutService loginFailureLockoutService = new LoginFailureLockoutService();

        try
        {
            isUserLockedBeforeThisLogin = loginFailureLockoutService.isUserLockedBeforeThisLogin(principalVO.getName());
        }
        catch (BusinessException ex)
        {
            log.debug("Failed while checking if user was locked out even though just made a successful login attempt" + ex.getMessage());
            throw ex;
        }
        return isUserLockedBeforeThisLogin;
    }

    /**
     * Returns false when the service throws, which execute treats as an ordinary invalid login.
     */
    private boolean isUserLockedAfterThisFailure(PrincipalVO principalVO)
    {
        boolean isUserLockedAfterThisFailure = false;
        LoginFailureLockoutService loginFailureLockoutService = new LoginFailureLockoutService();

        try
        {
            isUserLockedAfterThisFailure = loginFailureLockoutService.isUserLockedAfterThisFailure(principalVO.getName());
        }
        catch (BusinessException ex)
        {
            log.debug("Failed while checking if the user is now locked out after failed login attempt" + ex.getMessage());
        }
        return isUserLockedAfterThisFailure;
    }

    /**
     * The parameter is replaced by the database copy looked up by name, so the session stores the
     * full record rather than the form's name and password.
     */
    protected void setSession(PrincipalVO principalVO, HttpServletRequest request) throws BusinessException
    {
        // Read in the principalVO from the db so it has all the required roles etc
        principalVO = new PrincipalService().getPrincipal(principalVO.getName());

        // Set the PrincipalVO to the session so it can be retrieved by secure pages later on
        HttpSession session = request.getSession(true);

        // In case someone else is logged in try and kill them
        if (!session.isNew())
        {
            // An existing session is discarded, and getSession() then creates a fresh one, so
            // attributes from an earlier login do not carry over into this one.
            session.invalidate();
            session = request.getSession();
        }

        // This key must match the one the home command reads.
        session.setAttribute("PrincipalVO",principalVO);
    }
}
