package com.ixviria.platform.tags;

import com.ixviria.util.AdminUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Writes the formatted "which box am I" String, obtained from AdminUtils,
 * to the JSP output stream. <p/>
 * 
 * If writing fails, the error message is written instead.
 */
public class WhichBoxAmITag extends BodyTagSupport {

	
	public int doStartTag() throws JspException {
		String whichBoxAmI ="";
		try{
			// Get information from AdminUtils
			whichBoxAmI = new AdminUtils().getWhichBoxAmIString();
			pageContext.getOut().write(whichBoxAmI);
		}catch(IOException e){
			try{
				pageContext.getOut().write(e.getMessage());
			}catch(IOException e_two){
				throw new JspException("IOError thrown while trying to write to the JSP: "+e_two.getMessage());
			}
		}
		return SKIP_BODY;
	}

}
