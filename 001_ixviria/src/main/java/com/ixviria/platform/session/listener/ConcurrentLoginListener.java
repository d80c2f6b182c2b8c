/*
 * Keeps at most one live session per username by watching the "ixviria.username" session
 * attribute. When that attribute is bound while another session is already mapped to the same
 * name, the new session gets the "concurrent_login" flag and the older one is invalidated.
 * Unbinding the attribute drops the mapping. The added and removed handlers are synchronized on
 * the listener, which guards the shared map.
 */
package com.ixviria.platform.session.listener;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import org.apache.log4j.Logger;

public class ConcurrentLoginListener implements HttpSessionAttributeListener
{
    private final static Logger log = Logger.getLogger(ConcurrentLoginListener.class);

    public static final String USERNAME = "ixviria.username";
    public static final String CONCURRENT_LOGIN_SESSION_KEY = "concurrent_login";
    /**
     * Maps each username to the session that last bound it; a plain HashMap, read and written only
     * inside the synchronized methods.
     */
    private Map<String, HttpSession> activeSessions = new HashMap<String, HttpSession>();

    public synchronized void attributeAdded(HttpSessionBindingEvent event)
    {
        if (event.getName().equals(USERNAME))
        {
            String username = (String) event.getValue();
            HttpSession oldSession = activeSessions.get(username);
            if (oldSession != null)
            {
            	if (log.isDebugEnabled()) {
                    log.debug("Found previous session for " + username + ". Invalidating.");
            	}    
                event.getSession().setAttribute(CONCURRENT_LOGIN_SESSION_KEY, true);
                //this invalidate will fire the sessionDestroyed event
                oldSession.invalidate();

            }
            // Stored after the invalidation, so any removal event fired while the old session
            // unbinds its username cannot erase the new entry.
            activeSessions.put(username, event.getSession());
            if (log.isDebugEnabled()) {
            log.debug("Added session for " + username + " to active sessions");
            }
        }
    }

    public synchronized void attributeRemoved(HttpSessionBindingEvent event)
    {
        if (event.getName().equals(USERNAME))
        {
            String username = (String) event.getValue();
            activeSessions.remove(username);
            if (log.isDebugEnabled()) {
                log.debug("Removed session for " + username + " from active sessions");
            }
        }
    }

    /**
     * Re-binding the username attribute with a new value leaves the map as it was.
     */
    public void attributeReplaced(HttpSessionBindingEvent event)
    {
    }
}
