package com.ixviria.principaladmin.decorator;

import com.ixviria.platform.business.LoginFailureLockoutService;
import com.ixviria.principaladmin.vo.PrincipalVO;

import org.displaytag.decorator.TableDecorator;

/**
 * Decorator used to display the locked state on the find user page.
 */
public class FindUsersDecorator extends TableDecorator
{
    
    public String getStatus() {
        String result = "";
        PrincipalVO user = (PrincipalVO)getCurrentRowObject();
        
        if(user.getLoginFailureLockoutVO() != null) {
            LoginFailureLockoutService lockoutService = new LoginFailureLockoutService();
            if(lockoutService.isUserLocked(user.getLoginFailureLockoutVO())) {
                result = "Account Locked (<a href='../cr/Principal.action?unlock&username=" + user.getName() + "'>unlock</a>)";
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
                result = "Account Locked (<a href=\"javascript:void(0)\" onclick=\"Principal.unlock('" + user.getName() + "')\">unlock</a>)";
            }
        }
        
        return result;
    }

}
