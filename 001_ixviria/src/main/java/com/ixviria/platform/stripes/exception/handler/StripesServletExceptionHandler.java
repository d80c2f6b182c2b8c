/*
 * Handles StripesServletException by logging it in full and mapping it to a 404 or 500 error view,
 * depending on whether the request is AJAX and on the exception message.
 */
package com.ixviria.platform.stripes.exception.handler;

import com.ixviria.platform.stripes.pages.Pages;
import com.ixviria.platform.stripes.util.RequestUtil;
import com.ixviria.util.ExceptionUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.exception.AutoExceptionHandler;
import net.sourceforge.stripes.exception.StripesServletException;

import org.apache.log4j.Logger;

public class StripesServletExceptionHandler implements AutoExceptionHandler {
	
	private static final Logger log = Logger.getLogger( StripesServletExceptionHandler.class );

    public StripesServletExceptionHandler() {
		super();
	}

	public Resolution handle (StripesServletException ex, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		log.error( ex.getMessage(), ex.getCause() );
		log.error(ExceptionUtil.prettyPrintStackTrace(ex));
		// AJAX requests always get the 404 fragment, whatever the message says.
		if (RequestUtil.isAjaxRequest(request)) {
			return new ForwardResolution(Pages.common.error.fragments.ERROR404);
		}
		else {
			String msg = ex.getMessage();
			// Only this message text leads to the 404 page; for example, a request to a path with
			// no bound ActionBean yields Error404, and any other servlet failure yields Error500.
			if (msg.indexOf("Could not locate an ActionBean that is bound to the URL") != -1) {
				return new RedirectResolution("/cr/Error.action?Error404");
			}
			else {
				return new RedirectResolution("/cr/Error.action?Error500");
			}
		}

	}

}
