/*
 * JSP tag that renders its body only when a page attribute exists whose name is the type attribute
 * followed by "Name". The body is buffered and copied to the enclosing writer once, after a single
 * pass.
 */
package com.ixviria.platform.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class IfExistsTag extends BodyTagSupport {

	protected String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int doStartTag() throws JspException {
		// check if there is a page attribute named <type>Name
		if (pageContext.getAttribute(type + "Name") != null) {
			return EVAL_BODY_BUFFERED;
		}
		return SKIP_BODY;
	}

	public int doAfterBody() throws JspException {
		try {
			String bodyContent = getBodyContent().getString();
			JspWriter out = getBodyContent().getEnclosingWriter();
			out.print(bodyContent);
		} catch (IOException e) {
			throw new JspException(e);
		}

		return SKIP_BODY;
	}

}
