/*
 * Stand-in for the stripes-security add-on's SecurityInterceptor (a source-only download, not on Maven Central):
 * once Stripes has resolved the event handler, an action bean class or handler marked @Secure(roles="a,b") runs
 * only for a user whom the configured StripesSecurityManager (init-param SecurityManager.Class) finds in one of
 * those roles; others are redirected to the init-param UnauthorizedResolutionURL.
 */
package net.sourceforge.stripes.security.controller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.config.ConfigurableComponent;
import net.sourceforge.stripes.config.Configuration;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;
import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.security.action.Secure;

@Intercepts(LifecycleStage.HandlerResolution)
public class SecurityInterceptor implements Interceptor, ConfigurableComponent {

    public static final String SECURITY_MANAGER_CLASS = "SecurityManager.Class";
    public static final String UNAUTHORIZED_RESOLUTION_URL = "UnauthorizedResolutionURL";

    private StripesSecurityManager securityManager;
    private String unauthorizedResolutionUrl;

    public void init(Configuration configuration) throws Exception {
        Class<? extends StripesSecurityManager> type = configuration.getBootstrapPropertyResolver()
                .getClassProperty(SECURITY_MANAGER_CLASS, StripesSecurityManager.class);
        if (type == null) {
            throw new StripesServletException("The init-param " + SECURITY_MANAGER_CLASS + " names no StripesSecurityManager");
        }
        securityManager = type.newInstance();
        unauthorizedResolutionUrl = configuration.getBootstrapPropertyResolver().getProperty(UNAUTHORIZED_RESOLUTION_URL);
    }

    public Resolution intercept(ExecutionContext context) throws Exception {
        Resolution resolution = context.proceed();
        if (resolution != null) {
            return resolution;
        }
        Method handler = context.getHandler();
        List<Secure> secures = new ArrayList<Secure>();
        Secure onClass = context.getActionBean().getClass().getAnnotation(Secure.class);
        if (onClass != null) {
            secures.add(onClass);
        }
        if (handler != null && handler.getAnnotation(Secure.class) != null) {
            secures.add(handler.getAnnotation(Secure.class));
        }
        for (Secure secure : secures) {
            List<String> roles = new ArrayList<String>();
            for (String role : secure.roles().split(",")) {
                roles.add(role.trim());
            }
            if (!securityManager.isUserInRole(roles, context.getActionBeanContext())) {
                if (unauthorizedResolutionUrl == null) {
                    throw new StripesServletException("The user is in none of the roles " + roles);
                }
                return new RedirectResolution(unauthorizedResolutionUrl);
            }
        }
        return null;
    }
}
