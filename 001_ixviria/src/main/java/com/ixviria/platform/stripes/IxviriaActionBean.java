/*
 * Base class for Stripes action beans. setContext casts the supplied context to
 * IxviriaActionBeanContext, stores it, and then calls the subclass hook preBind, so preBind can
 * already use getContext. The stored context is then used to rebuild the request URL and to build
 * event-log parameters.
 */
package com.ixviria.platform.stripes;

import com.ixviria.platform.vo.EventLogParamsVO;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.ActionBeanContext;

import org.apache.log4j.Logger;

public abstract class IxviriaActionBean implements ActionBean {
	public static final Logger log = Logger.getLogger(IxviriaActionBean.class);
	/**
	 * This is null until setContext runs, and the URL and event-log methods throw
	 * NullPointerException before then.
	 */
	IxviriaActionBeanContext ixviriaActionBeanContext; 
	
	/**
	 * Returns the URL with parameters.
	 * @return URL
	 */
	public String getFullRequestUrlWithParameters(){	
		// the request uri followed by "?" and the request parameters
        String urlToSave = getContext().getRequest().getRequestURI() + "?";
		Map parameters = getContext().getRequest().getParameterMap();
		Set parameterNames = parameters.keySet();
		Iterator iter = parameterNames.iterator();
		while(iter.hasNext()){
	    	 String key =(String)iter.next();
	    	 // getParameter writes only the first value of a multi-valued parameter, and values
	    	 // are not URL-encoded; with no parameters the result ends in "?".
	    	 urlToSave += key.toString() + "=" + getContext().getRequest().getParameter(key);
        	 if (iter.hasNext()) {
                 urlToSave +="&";
        	 }
		}
        if (log.isDebugEnabled()) {
           log.debug("Saved url: "+urlToSave);
        }
        return urlToSave;
	}
	
	
	public IxviriaActionBeanContext getContext(){
		return ixviriaActionBeanContext;
	}
	/**
	 * Stores the context and invokes preBind() just after.
	 */
	public void setContext(ActionBeanContext actionBeanContext) {
		// A context of any other type throws ClassCastException here, so preBind is not called.
		this.ixviriaActionBeanContext = (IxviriaActionBeanContext)actionBeanContext;
		preBind();
	}
	
	
	/** Invoked after the ixviriaActionBeanContext is set*/
	public abstract void preBind();
	
	
	public EventLogParamsVO getEventLogParamsVO(){
		return new EventLogParamsVO(getContext().getSessionId(), getContext().getRequest().getRemoteAddr() );
	}
}
