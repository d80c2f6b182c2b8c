package com.ixviria.platform.servlet;

import com.ixviria.platform.business.appmonitoring.MonitoringDocumentBuilder;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.util.HostVariableHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * 
 *         Defines a servlet which generates a monitoring document.
 * 
 * 
 */
public class MonitoringServlet extends HttpServlet {

	private static final Logger log = Logger.getLogger(MonitoringServlet.class);

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		processRequest(request, response);
	}

	/**
	 * Internal method for wrapping a call to the execute method.
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		try {
			execute(request, response);
		} catch (Exception ex) {
			log.error("An exception occured.", ex);
			Writer out = response.getWriter();

			StringBuffer sb = new StringBuffer();
			sb.append("<xml>");
			sb.append("<center>");
			sb.append(ex.getMessage());
			sb.append("</center>");
			sb.append("</xml>");

			out.write(sb.toString());
		}
	}

	/**
	 * Builds the monitoring document and writes it to the response as XML.
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		String clientName = HostVariableHelper.getClientNameFromRequest(request);

		String project = getServletConfig().getInitParameter("project");

		Document resultDocument;
		try {
			resultDocument = new MonitoringDocumentBuilder().getBasicMonitoringDocument(project, clientName);
		} catch (BusinessException ex) {
			throw new ServletException(ex);
		}

		// Provide an xml response.
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/xml");
		// Use Xerces to serialize the DOM as XML
		OutputFormat format = new OutputFormat(resultDocument);
		format.setIndenting(true);

		// Serialize to a string for the debug log.
		StringWriter sw = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(sw, new OutputFormat(resultDocument));
		serializer.serialize(resultDocument);

		if (log.isDebugEnabled())
			log.debug(request.getServerName() + ": Sending response: " + sw.toString());

		// Now write the document to the response.
		PrintWriter writer = response.getWriter();
		serializer = new XMLSerializer(writer, format);
		serializer.serialize(resultDocument);

	}

}
