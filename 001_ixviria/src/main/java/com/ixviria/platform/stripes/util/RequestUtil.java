/*
 * Reports whether a request is an AJAX call by checking for an X-Requested-With header whose value
 * equals XMLHttpRequest, ignoring case; a missing header gives false.
 */
package com.ixviria.platform.stripes.util;

import javax.servlet.http.HttpServletRequest;

public class RequestUtil {

    public static boolean isAjaxRequest(HttpServletRequest request){
        if(request.getHeader("x-requested-with")!=null){
            return request.getHeader("x-requested-with").equalsIgnoreCase("XMLHttpRequest");
        }
        if(request.getHeader("X-Requested-With")!=null){
            return request.getHeader("X-Requested-With").equalsIgnoreCase("XMLHttpRequest");
        }
        return false;
    }
	
}
