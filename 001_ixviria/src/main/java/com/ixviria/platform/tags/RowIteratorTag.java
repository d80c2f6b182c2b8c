/*
 * JSP tag that repeats its body once for each element of the List in page attribute "rows",
 * exposing the current element as page attribute "row". doStartTag gets a fresh iterator and
 * publishes the first element. Each doAfterBody call publishes the next element and asks for
 * another pass. After the last pass, the accumulated buffered output is written to the enclosing
 * writer in one go.
 */
package com.ixviria.platform.tags;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class RowIteratorTag
    extends BodyTagSupport
{
    protected String value;

    protected java.util.Iterator iterator;

    public int doStartTag()
        throws JspException
    {
        java.util.List rows = (java.util.List)pageContext.getAttribute("rows");
        if (rows == null)
        {
            return SKIP_BODY;
        }
        else
        {
            iterator = rows.iterator();
        }

        if (iterator.hasNext())
        {
            pageContext.setAttribute("row", iterator.next());
            return EVAL_BODY_BUFFERED;
        }
        // An empty list also skips the body, so doAfterBody never runs and nothing is written.
        return SKIP_BODY;
    }

    public int doAfterBody()
            throws JspException
    {
        if (iterator.hasNext())
        {
            pageContext.setAttribute("row", iterator.next());
            return EVAL_BODY_BUFFERED;
        }
        else
        {
            try
            {
                String bodyContent = getBodyContent().getString();
                JspWriter out = getBodyContent().getEnclosingWriter();
                out.print(bodyContent);
            }
            catch (IOException e)
            {
                throw new JspException(e);
            }
        }
        return SKIP_BODY;
    }
}
