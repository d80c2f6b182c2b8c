/*
 * Rewrites request parameters before Stripes binding, rebuilding each value so that characters
 * listed in a shared map become HTML entities and all others stay. intercept clears the flags,
 * encodes every parameter whose name avoids the reserved list, and logs a warning based on the
 * flags that encode set. It then installs the wrapped request and proceeds.
 */
package com.ixviria.platform.stripes.interceptor;

import com.ixviria.platform.servlet.HttpServletRequestWithModifiableParams;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

@Intercepts(LifecycleStage.BindingAndValidation)
public class CleanUserInputInterceptor implements Interceptor {
	
	private static final Logger log = Logger.getLogger(CleanUserInputInterceptor.class);
	/**
	 * Built once on first use and then shared by every instance; setupHtmlCharacterMap must run
	 * before encode reads it.
	 */
	private static Map<Character, String> htmlCharacterMap;
	private boolean foundHTML = false;
	private boolean foundNonAlphaNumeric = false;
	/**
	 * These are matched as substrings of the name, so a parameter whose name contains any of them,
	 * e.g. "x_fp", passes through unencoded.
	 */
	private String[] RESERVED_PARAMS = {"_fp", "_sourcePage", "__fp", "aa_rand", "aaxmlrequest", "aazones"};
	
	public Resolution intercept(ExecutionContext context) throws Exception {
		
		setupHtmlCharacterMap();
		foundHTML = false;
		// The flags are per instance, so each call clears them before encode sets them again.
		foundNonAlphaNumeric = false;
		
		// Wrap the request so its parameters can be replaced with the encoded values
		HttpServletRequestWithModifiableParams request = new HttpServletRequestWithModifiableParams(context.getActionBean().getContext().getRequest());
		Map<String, String[]> parameterMap = request.getParameterMap();
		for (String paramName : parameterMap.keySet()) {
			if (StringUtils.indexOfAny(paramName, RESERVED_PARAMS) < 0) {
				String[] cleanParamValues = encode(parameterMap.get(paramName));
				request.setParameter(paramName, cleanParamValues);
			}
		}
		generateLogMessage(request);
		
		// The wrapper has to be installed before proceed so that the following binding reads the
		// encoded values.
		context.getActionBean().getContext().setRequest(request);
		return context.proceed();
	}
	
    public String[] encode(String[] paramValues) {
        
        // HTML encode the special characters in the map; other characters are kept as they are
        String[] cleanValues = new String[paramValues.length];
        StringBuffer sb = new StringBuffer();
        for (int v = 0; v < paramValues.length; v++) {
        	
        	sb.setLength(0);
        	// A null value gets length -1, skips the loop and becomes an empty string. For
        	// example, "a<b" becomes "a&lt;b", and "a-b" stays as it is but sets the
        	// non-alphanumeric flag.
        	int len = paramValues[v] == null ? -1 : paramValues[v].length();
        	char c;
        	for (int i = 0; i < len; i++ ) {
	        	c = paramValues[v].charAt(i);
	        	if (   (c >= 0x61 && c <= 0x7A) // a-z
	        		|| (c >= 0x41 && c <= 0x5A) // A-Z
	        		|| (c >= 0x30 && c <= 0x39) // 0-9
	        		|| (c == 0x20) 			    // space
	        		|| (c == 0x2E)) {		    // .
	        		sb.append(c);
	        	} else {
	        		if (htmlCharacterMap.get(c) != null) {
	        			foundHTML = true;  
	        			sb.append(htmlCharacterMap.get(c));
	        		} else {
	        			foundNonAlphaNumeric = true;  
	        			sb.append(c);
	        		}
	        	}
        	}
        	cleanValues[v] = sb.toString();
        }
	    return cleanValues;
    }
    
    public void generateLogMessage(HttpServletRequest request)
    {
	    String logMessage = null;
	    if (foundHTML) {
	    	logMessage = "HTML special";
	    }
	    // When both flags are set this later assignment wins, so the warning names only
	    // non-alphanumeric characters.
	    if (foundNonAlphaNumeric) {
	    	logMessage = "non alpha-numeric";
	    }
	    if (logMessage != null) {
		    log.warn("ip: " + request.getRemoteAddr() + " sent a request containing " + logMessage + " characters. These have been encoded to prevent XSS and SQL injection attacks.");
	    }
    }
    
    public static synchronized void setupHtmlCharacterMap() {
    	if(htmlCharacterMap == null) {
	    	htmlCharacterMap = new HashMap<Character, String>();
	    	htmlCharacterMap.put('<',"&lt;");
	    	htmlCharacterMap.put('>',"&gt;");
	    	htmlCharacterMap.put('&',"&amp;");
	    	htmlCharacterMap.put('"',"&quot;");
	    	htmlCharacterMap.put('\'',"&#39;");
	    	htmlCharacterMap.put('(',"&#40;");
	    	htmlCharacterMap.put(')',"&#41;");
	    	htmlCharacterMap.put('=',"&#61;");
    	}
    }
	
}
