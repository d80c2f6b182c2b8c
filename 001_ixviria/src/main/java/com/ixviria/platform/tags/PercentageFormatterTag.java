/*
 * Writes denominator divided by nominator as a percentage, rounded half-up to two decimals and
 * followed by " %", and ignores its body. Both attributes are evaluated as expressions to Double.
 */
package com.ixviria.platform.tags;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class PercentageFormatterTag extends BodyTagSupport {

	public  String denominator;
	public  String nominator;
	
	public int doStartTag() throws JspException {
		try {
			Double denom = (Double)ExpressionEvaluatorManager.evaluate("denominator", this.denominator, Double.class, this,
					pageContext);
			Double nomin = (Double)ExpressionEvaluatorManager.evaluate("nominator", this.nominator, Double.class, this,
					pageContext);
			
			String val = ""; 
			// A zero nominator prints "0.00 %" and no division takes place.
			if (nomin == 0){
				val = "0.00";
			} else{
				// Example: denominator 1 and nominator 3 give 33.333..., which rounds to 33.33.
				double percentage = (denom/nomin)*100d;
				BigDecimal bd = new BigDecimal(percentage);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				val = bd.toString();
			}
			pageContext.getOut().write(val + " %");
			return SKIP_BODY;
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

    public String getDenominator() {
        return denominator;
    }

    public void setDenominator(String denominator) {
        this.denominator = denominator;
    }

    public String getNominator() {
        return nominator;
    }

    public void setNominator(String nominator) {
        this.nominator = nominator;
    }

	
}
