/*
 * Picks a JSP error page for the 403, 404 and 500 events, choosing between a mobile page, an Ajax
 * fragment and a full page. Each handler tests mobile first and Ajax second, so a mobile Ajax
 * request gets the mobile page, not the fragment. Error500 is also the default handler, so a
 * request naming no event renders the 500 page.
 */
package com.ixviria.platform.stripes.action;

import com.ixviria.platform.stripes.IxviriaActionBean;
import com.ixviria.platform.stripes.util.RequestUtil;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.HandlesEvent;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.UrlBinding;

@UrlBinding(value = "/cr/Error.action")
public class ErrorActionBean extends IxviriaActionBean {
	/**
	 * Overridden empty and without a super call, so binding on this bean runs none of the parent's
	 * preBind setup.
	 */
	@Override
    public void preBind() {
    }
	
	@HandlesEvent(value = "Error403")
	public Resolution error403() {
		// The same three-way order is repeated in each handler below; changing it in one handler
		// would make error types disagree.
		if (getContext().isMobile()) {
			return new ForwardResolution("/jsp/common/error/mobile/403.jsp");
		}
		else if (RequestUtil.isAjaxRequest(getContext().getRequest())) {
			return new ForwardResolution("/jsp/common/error/fragments/403.jsp");
		}
		else { 
			return new ForwardResolution("/jsp/common/error/403.jsp");
		}
	}
	
	@HandlesEvent(value = "Error404")
	public Resolution error404() {		
		if (getContext().isMobile()) {
			return new ForwardResolution("/jsp/common/error/mobile/404.jsp");
		}
		else if (RequestUtil.isAjaxRequest(getContext().getRequest())) {
			return new ForwardResolution("/jsp/common/error/fragments/404.jsp");
		}
		else  {
			return new ForwardResolution("/jsp/common/error/404.jsp");
		}
	}	
	
	@DefaultHandler
	@HandlesEvent(value = "Error500")
	public Resolution error500() {		
		if (getContext().isMobile()) {
			return new ForwardResolution("/jsp/common/error/mobile/500.jsp");
		}
		else if (RequestUtil.isAjaxRequest(getContext().getRequest())) {
			return new ForwardResolution("/jsp/common/error/fragments/500.jsp");
		}
		else {
			return new ForwardResolution("/jsp/common/error/500.jsp");
		}
	}
	
}
