/*
 * Struts exception handler that logs the exception's class name and message, prints its stack
 * trace to standard error, stores the message in the request under "EXCEPTION" and returns the
 * mapping's "error" forward, so the error page can read that message.
 */
package com.ixviria.platform.action;

import com.ixviria.Log;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;

/**
 * General exception handler
 */
public class IxviriaExceptionHandler extends ExceptionHandler
{
    private static final Logger log = Log.getLogger(IxviriaExceptionHandler.class);

	/** {@inheritDoc} */
	public ActionForward execute(Exception exception,ExceptionConfig exceptionConfig,ActionMapping mapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response) throws ServletException
	{
        log.error(exception.getClass().getName() + " : " + exception.getMessage());
        exception.printStackTrace();
		// When the message is null, setAttribute acts like removeAttribute, so the page finds no
		// "EXCEPTION" attribute.
		request.setAttribute("EXCEPTION", exception.getMessage());

		return mapping.findForward("error");
	}
}
