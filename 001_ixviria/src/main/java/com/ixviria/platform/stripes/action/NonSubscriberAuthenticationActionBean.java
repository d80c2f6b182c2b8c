/*
 * Serves the agent login on its own URL, reusing the parent's preBind setup and its validation
 * method for the Login event. It renders AgentLogin.jsp and calls the helper's non-subscriber
 * login, which admits only principals the context does not treat as citizens. Logout clears the
 * principal, invalidates the session and redirects back to this bean's URL.
 */
package com.ixviria.platform.stripes.action;

import com.ixviria.platform.annotation.PostOnly;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.HandlesEvent;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.UrlBinding;
import net.sourceforge.stripes.exception.StripesServletException;

import org.apache.log4j.Logger;

@UrlBinding("/cr/NonSubscriberLogin.action")
public class NonSubscriberAuthenticationActionBean extends SecureAuthenticationActionBean {
    public static final Logger log = Logger.getLogger(NonSubscriberAuthenticationActionBean.class);

    private String titleMessage;

    @Override
    @DefaultHandler
    public Resolution getForm() {
    	getContext().setLeftMenuMode("Request", "agentMenu");
        return secureAuthenticationActionHelper.getForm("/jsp/login/AgentLogin.jsp");
    }

    @Override
    @PostOnly
    @HandlesEvent(value = "Login")
    public Resolution login() throws StripesServletException {
        // By the time this runs, the inherited validation method has checked the password for
        // Login; the helper only loads the principal by name and tests its role. The last argument
        // is a property key, not a URL.
        return secureAuthenticationActionHelper.loginNonSubscriber(getContext().getApplicationInstanceId(), username, "/jsp/login/AgentLogin.jsp", "post.agent.login.action");
    }

    @Override
    @HandlesEvent(value = "Logout")
    public Resolution logout() {
    	getContext().setLeftMenuMode("Request", "agentMenu");
    	
        secureAuthenticationActionHelper.logout();

        titleMessage = "You are now logged out.";
        // The helper removes the principal first, then the whole session is dropped. The redirect
        // makes the browser fetch the form in a new request.
        getContext().invalidateSession();

        return new RedirectResolution("/cr/NonSubscriberLogin.action");
    }

    @Override
    public String getTitleMessage() {
        return titleMessage;
    }

    @Override
    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

}
