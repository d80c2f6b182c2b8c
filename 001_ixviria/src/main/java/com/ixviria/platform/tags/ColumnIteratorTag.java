/*
 * Body tag that walks a list stored in the page context under the name given by the type
 * attribute, exposes each entry as the page attribute "item" and evaluates its body again for each
 * entry. An entry equal to "GROUP" or "TOTAL" is a marker: the marker and the entry after it are
 * skipped. The buffered body is written to the enclosing writer only once the list runs out.
 */
package com.ixviria.platform.tags;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ColumnIteratorTag extends BodyTagSupport {

	protected String value;

	protected List row;

	protected java.util.Iterator rowIterator;

	protected java.util.Iterator headerIterator;

	protected String type;

	public int doStartTag() throws JspException {
		java.util.List items = (java.util.List) pageContext.getAttribute(type);

		if (items == null) {
			return SKIP_BODY;
		} else {
			rowIterator = items.iterator();
		}

		if (rowIterator.hasNext()) {
			String nextItem = skipGroupInfo();
			pageContext.setAttribute("item", nextItem);
		}

		return EVAL_BODY_BUFFERED;
	}

	private String skipGroupInfo() {
		String nextItem = (String) rowIterator.next();
		if ("GROUP".equals(nextItem) || "TOTAL".equals(nextItem)) {
			// For ["GROUP", "Region", "North"] the marker and "Region" are consumed and "North" is
			// returned; if nothing follows, the result is null.
			rowIterator.next(); // skip the item following the marker
			nextItem = rowIterator.hasNext() ? (String) rowIterator.next() : null;
		}
		return nextItem;
	}

	public int doAfterBody() throws JspException {
		if (rowIterator.hasNext()) {
			String nextItem = skipGroupInfo();
			if (nextItem != null) {
				pageContext.setAttribute("item", nextItem);
			} else {
				pageContext.setAttribute("item", "");
			}
			return EVAL_BODY_BUFFERED;
		} else {
			try {
				String bodyContent = getBodyContent().getString();
				JspWriter out = getBodyContent().getEnclosingWriter();
				out.print(bodyContent);
			} catch (IOException e) {
				throw new JspException(e);
			}
		}
		return SKIP_BODY;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
