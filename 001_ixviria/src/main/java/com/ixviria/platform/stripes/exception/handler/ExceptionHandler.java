/*
 * Catch-all Stripes exception handler that logs each failure twice, once as message with cause and
 * once as a formatted stack trace, then picks the error view by request type.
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

import org.apache.log4j.Logger;

/**
 * Generic Stripes exception handler; logs the exception and sends the user to the 500 error page.
 */
public class ExceptionHandler implements AutoExceptionHandler {
	
	private static final Logger log = Logger.getLogger( ExceptionHandler.class );

    public ExceptionHandler() {
		super();
	}

	/**
	 * Stripes matches handlers by the type of this parameter, so declaring plain Exception makes
	 * this the fallback for exceptions without a narrower handler.
	 */
	public Resolution handle(Exception ex, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		log.error( ex.getMessage(), ex.getCause() );
		log.error(ExceptionUtil.prettyPrintStackTrace(ex));
		// AJAX requests get the 500 fragment by server-side forward; all other requests are
		// redirected to the error action.
		if (RequestUtil.isAjaxRequest(request)) {
			return new ForwardResolution(Pages.common.error.fragments.ERROR500);
		}
		else {
			return new RedirectResolution("/cr/Error.action?Error500");
		}

	}

}
