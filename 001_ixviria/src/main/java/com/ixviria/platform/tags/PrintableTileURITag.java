/*
 * Rebuilds the current request URL with its query string, replaces the fourth slash-delimited
 * segment with "printable" and writes the HTML-escaped result.
 */
package com.ixviria.platform.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Used to take an uncompleted/not printable tile URI and convert it to a
 * printable version.
 * 
 * http://host:port/webapp/do/hello?World =>
 * http://host:port/webapp/printable/hello?World
 */
public class PrintableTileURITag extends BodyTagSupport {

    public int doStartTag() throws JspException {
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            String path = request.getRequestURL()
                    + (request.getQueryString() != null ? "?" + request.getQueryString() : "");
            String printableUrl = convertToPrintableURI(path);
            pageContext.getOut().write(StringEscapeUtils.escapeHtml(printableUrl));
            return SKIP_BODY;
        } catch (IOException e) {
            throw new JspException(e);
        }
    }

    public String convertToPrintableURI(String uri) {
        // Slashes are counted from the scheme's "//": the fourth ends the context segment and the
        // fifth ends the segment being replaced. A URL with fewer than five slashes gives an index
        // of -1, and the substring call then throws.
        String front = uri.substring(0, StringUtils.ordinalIndexOf(uri, "/", 4));
        String end = uri.substring(StringUtils.ordinalIndexOf(uri, "/", 5), uri.length());
        return front + "/printable" + end;
    }
}
