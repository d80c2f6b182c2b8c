package com.ixviria.util;

/**
 * Values shared by the whole web application.
 */
public class GlobalVariables {

	/** True once JspPrecompileUtil has compiled the JSPs; reported by the monitoring servlet. */
	public static Boolean preCompiled = Boolean.FALSE;
}
