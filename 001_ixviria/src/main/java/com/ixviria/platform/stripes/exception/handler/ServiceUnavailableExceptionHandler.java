/*
 * Handles ServiceUnavailableException by logging its message with the cause and routing to a 500
 * error view: a forwarded fragment for AJAX requests and a redirect otherwise.
 */
package com.ixviria.platform.stripes.exception.handler;

import com.ixviria.platform.exception.ServiceUnavailableException;
import com.ixviria.platform.stripes.pages.Pages;
import com.ixviria.platform.stripes.util.RequestUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.exception.AutoExceptionHandler;

import org.apache.log4j.Logger;

/**
 * Stripes exception handler for ServiceUnavailableException; logs it and sends the user to the 500 error page.
 */
public class ServiceUnavailableExceptionHandler implements AutoExceptionHandler {
	
	private static final Logger log = Logger.getLogger( ServiceUnavailableExceptionHandler.class );

    public ServiceUnavailableExceptionHandler() {
		super();
	}

	/**
	 * The parameter type binds this handler to ServiceUnavailableException; unlike the generic
	 * handler it logs no formatted stack trace.
	 */
	public Resolution handle(ServiceUnavailableException ex, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		log.error( ex.getMessage(), ex.getCause() );
		if (RequestUtil.isAjaxRequest(request)) {
			return new ForwardResolution(Pages.common.error.fragments.ERROR500);
		}
		else {
			// This redirect target is the same one the generic handler uses, so both failures show
			// non-AJAX users the same 500 page.
			return new RedirectResolution("/cr/Error.action?Error500");
		}

	}


}
