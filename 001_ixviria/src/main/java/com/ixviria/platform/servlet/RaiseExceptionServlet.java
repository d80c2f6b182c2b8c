/*
 * Handles GET and POST alike: reads the level parameter and has a new EmitLog4JLevel write its
 * fixed message at that level, writing nothing to the response.
 */
package com.ixviria.platform.servlet;

import com.ixviria.platform.log4j.EmitLog4JLevel;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RaiseExceptionServlet extends HttpServlet {

	private void process(HttpServletRequest request, HttpServletResponse response) {
		EmitLog4JLevel emitLog4JLevel = new EmitLog4JLevel();

		// Matching ignores case, so level=warn picks WARN; a missing parameter (null) or any other
		// value matches nothing and falls through to the error message.
		String level = request.getParameter("level");
		if ("FATAL".equalsIgnoreCase(level)) {
			emitLog4JLevel.emitFatal();
		} else if ("ERROR".equalsIgnoreCase(level)) {
			emitLog4JLevel.emitError();
		} else if ("WARN".equalsIgnoreCase(level)) {
			emitLog4JLevel.emitWarn();
		} else if ("INFO".equalsIgnoreCase(level)) {
			emitLog4JLevel.emitInfo();
		} else {
			emitLog4JLevel.emitError();
		}

	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		process(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		process(request, response);
	}

}
