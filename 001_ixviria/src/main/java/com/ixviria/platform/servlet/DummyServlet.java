/*
 * Echo servlet that handles GET and POST the same way, through a shared processRequest after
 * logging which method arrived. It gathers every request header and parameter as indented "name:
 * value" lines. Both blocks are logged at debug level and written back to the caller as a
 * plain-text response.
 */
package com.ixviria.platform.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DummyServlet extends HttpServlet {

	private static final Logger log = Logger.getLogger(DummyServlet.class);

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("Received GET");
		processRequest(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		log.info("Received POST");
		processRequest(request, response);
	}

	private void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// dump the http headers
		Enumeration headerNames = request.getHeaderNames();
		StringBuilder headers = new StringBuilder("\n*** Headers ***\n");
		while (headerNames.hasMoreElements()) {
			String name = (String) headerNames.nextElement();
			// getHeader returns only the first value of a repeated header.
			String value = request.getHeader(name);
			headers.append("  " + name + ": " + value + "\n");
		}
		headers.append("\n\n");

		// dump the http parameters
		Enumeration parameterNames = request.getParameterNames();
		StringBuilder parameters = new StringBuilder("\n*** Parameters ***\n");
		while (parameterNames.hasMoreElements()) {
			String name = (String) parameterNames.nextElement();
			// getParameter returns only the first value of a multi-valued parameter.
			String value = request.getParameter(name);
			parameters.append("  " + name + ": " + value + "\n");
		}
		parameters.append("\n\n");

		// The text is built even when debug is off, because the response below needs it anyway.
		if (log.isDebugEnabled()) {
			log.debug(headers.toString());
			log.debug(parameters.toString());
		}

		// output the headers and parameters, as plain text
		response.setContentType("text/plain");
		// The content type is set before the writer is obtained, since the writer's encoding is
		// fixed when getWriter is first called.
		PrintWriter out = response.getWriter();
		out.print(headers.toString());
		out.print(parameters.toString());
	}

}
