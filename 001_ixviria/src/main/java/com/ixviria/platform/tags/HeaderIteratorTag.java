/*
 * Body tag that renders the rows of the request's "ReportVO" in groups and evaluates its body once
 * per group. A header entry "GROUP" or "TOTAL" marks the next header column as the grouping key or
 * the column of values to sum. doStartTag and doAfterBody share the list iterator, the last group
 * key and the running total across calls. Each scans rows until the key changes, steps the
 * iterator back one row so the next call starts on that row, and publishes "rows", "headerValue"
 * and "totalValue" for the body.
 */
package com.ixviria.platform.tags;

import com.ixviria.platform.vo.ReportingVO;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class HeaderIteratorTag extends BodyTagSupport {

	public static int NO_GROUPING = -1;

	public static int NO_TOTAL = -2;

	private ListIterator iterator;

	private int groupOffset;

	private int totalOffset;

	private String oldValue;

	private List row;

	private double total;

	public int doStartTag() throws JspException {
		ReportingVO reportingVO = (ReportingVO) pageContext.getRequest().getAttribute("ReportVO");
		if (reportingVO == null || reportingVO.getRows().isEmpty()) {
			return SKIP_BODY;
		}

		List headers = reportingVO.getHeaders();

		if (headers != null && !headers.isEmpty()) {
			pageContext.setAttribute("headers", headers);
		}

		List rows = reportingVO.getRows();
		// Offsets point one past the marker: headers [GROUP, Region, TOTAL, Sales] give
		// groupOffset 1 and totalOffset 3, so each row is read at the column after each marker.
		groupOffset = getGroupOffset(headers);
		totalOffset = getTotalOffset(headers);
		List groupRows = new ArrayList();

		for (iterator = rows.listIterator(); iterator.hasNext();) {
			row = (List) iterator.next();
			if (groupOffset != NO_GROUPING) {
				String newValue = (String) row.get(groupOffset);
				// A changed key closes the group collected so far; previous() leaves the row with
				// the new key for doAfterBody, which starts a fresh list.
				if (oldValue != null && !newValue.equals(oldValue)) {
					pageContext.setAttribute("headerValue", oldValue);
					oldValue = newValue;
					iterator.previous();
					pageContext.setAttribute("totalValue", formatTotal());
					pageContext.setAttribute("rows", groupRows);
					total = 0;
					return EVAL_BODY_BUFFERED;
				} else {
					oldValue = newValue;
					addRowToTotal();
				}
			} else {
				addRowToTotal();
			}
			groupRows.add(row);
		}
		row = null;
		pageContext.setAttribute("rows", groupRows);
		pageContext.setAttribute("headerValue", oldValue);
		pageContext.setAttribute("totalValue", formatTotal());

		return EVAL_BODY_BUFFERED;
	}

	private void addRowToTotal() {
		if (totalOffset != NO_TOTAL) {
			total += Double.parseDouble((String) row.get(totalOffset));
		}
	}

	private String formatTotal() {
		NumberFormat nf = NumberFormat.getNumberInstance();
		// Always exactly two decimals in the default locale's number format, so a total of 1234.5
		// prints as "1,234.50" under an English locale.
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		return nf.format(total);
	}

	private int getGroupOffset(List headers) {
		if (headers == null) {
			return NO_GROUPING;
		}

		for (int i = 0; i < headers.size(); i++) {
			String columnTitle = (String) headers.get(i);
			if ("GROUP".equals(columnTitle)) {
				pageContext.setAttribute("headerName", headers.get(i + 1));
				return i + 1;
			}
		}

		return NO_GROUPING;
	}

	private int getTotalOffset(List headers) {
		if (headers == null) {
			return NO_TOTAL;
		}

		for (int i = 0; i < headers.size(); i++) {
			String columnTitle = (String) headers.get(i);
			if ("TOTAL".equals(columnTitle)) {
				pageContext.setAttribute("totalName", headers.get(i + 1));
				return i + 1;
			}
		}

		return NO_TOTAL;
	}

	public int doAfterBody() throws JspException {
		java.util.List groupRows = new ArrayList();

		while (iterator.hasNext()) {
			row = (List) iterator.next();

			String newValue = (String) row.get(groupOffset);
			if (oldValue != null && !newValue.equals(oldValue)) {
				iterator.previous();
				pageContext.setAttribute("headerValue", oldValue);
				pageContext.setAttribute("totalValue", formatTotal());
				pageContext.setAttribute("rows", groupRows);
				oldValue = newValue;
				total = 0;
				return EVAL_BODY_BUFFERED;
			} else {
				oldValue = newValue;
			}
			groupRows.add(row);
			addRowToTotal();
		}

		// Rows left after the last key change form the final group; when none remain, the key and
		// total are reset and the buffered output is written to the enclosing writer.
		if (groupRows.size() > 0) {
			pageContext.setAttribute("headerValue", oldValue);
			pageContext.setAttribute("rows", groupRows);
			pageContext.setAttribute("totalValue", formatTotal());
			return EVAL_BODY_BUFFERED;
		} else {

			oldValue = null;
			total = 0;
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
}
