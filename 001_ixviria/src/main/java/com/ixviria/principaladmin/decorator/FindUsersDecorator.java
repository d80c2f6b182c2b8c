/*
 * Renders the status cell for each principal row of a displaytag table. Each getter casts the
 * current row to PrincipalVO, asks the lockout service whether its lockout record is locked, and
 * returns an unlock link if so, or an empty string. getStatus links to the unlock action by URL,
 * and getStatusAjax calls Principal.unlock from an onclick.
 */
package com.ixviria.principaladmin.decorator;

import com.ixviria.platform.business.LoginFailureLockoutService;
import com.ixviria.principaladmin.vo.PrincipalVO;

import net.sourceforge.stripes.util.HtmlUtil;
import net.sourceforge.stripes.util.StringUtil;

import org.apache.commons.lang.StringEscapeUtils;
import org.displaytag.decorator.TableDecorator;

/**
 * Decorator used to display the locked state on the find user page.
 */
public class FindUsersDecorator extends TableDecorator
{
    
    public String getStatus() {
        String result = "";
        PrincipalVO user = (PrincipalVO)getCurrentRowObject();
        
        // A principal with no lockout record gets a blank cell without the service being
        // consulted.
        if(user.getLoginFailureLockoutVO() != null) {
            LoginFailureLockoutService lockoutService = new LoginFailureLockoutService();
            if(lockoutService.isUserLocked(user.getLoginFailureLockoutVO())) {
                result = "Account Locked (<a href='../cr/Principal.action?unlock&username=" + StringUtil.urlEncode(user.getName()) + "'>unlock</a>)";
            }
        }

        return result;
    }

    public String getStatusAjax() {
        String result = "";
        PrincipalVO user = (PrincipalVO)getCurrentRowObject();
        
        if(user.getLoginFailureLockoutVO() != null) {
            LoginFailureLockoutService lockoutService = new LoginFailureLockoutService();
            if(lockoutService.isUserLocked(user.getLoginFailureLockoutVO())) {
                // The name is escaped as a JavaScript string literal first, then HTML-encoded,
                // because the browser HTML-decodes the onclick attribute before running it as
                // script.
                result = "Account Locked (<a href=\"javascript:void(0)\" onclick=\"Principal.unlock('" + HtmlUtil.encode(StringEscapeUtils.escapeJavaScript(user.getName())) + "')\">unlock</a>)";
            }
        }
        
        return result;
    }

}
