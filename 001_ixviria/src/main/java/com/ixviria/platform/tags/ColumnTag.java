/*
 * JSP tag that writes the page attribute "item", cast to String, straight to the output and never
 * evaluates its own body.
 */
package com.ixviria.platform.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ColumnTag extends BodyTagSupport {

	public int doStartTag() throws JspException {
		try {
			pageContext.getOut().write((String) pageContext.getAttribute("item"));
			return SKIP_BODY;
		} catch (IOException e) {
			throw new JspException(e);
		}
	}
}
