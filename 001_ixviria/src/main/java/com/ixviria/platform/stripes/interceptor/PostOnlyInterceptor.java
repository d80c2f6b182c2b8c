/*
 * Redirects non-POST calls to handler methods annotated PostOnly to the 403 error action.
 * Unannotated handlers, and POST requests to annotated ones, proceed to binding unchanged.
 */
package com.ixviria.platform.stripes.interceptor;

import com.ixviria.platform.annotation.PostOnly;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;

import org.apache.log4j.Logger;

/**
 * This intercepts requests and checks that the method has been called by a POST verb
 * 
 */
@Intercepts(LifecycleStage.BindingAndValidation)
public class PostOnlyInterceptor implements Interceptor {
	
	public static Logger log = Logger.getLogger(PostOnlyInterceptor.class);

	public Resolution intercept(ExecutionContext context) throws Exception {
		Method method = context.getHandler();
		// Lists every annotation on the resolved handler method, for use in the debug line only.
		StringBuilder sb = new StringBuilder();
        for (Annotation annotation : method.getAnnotations()) {
            sb.append(" [" + annotation + "]");
        }

		if (log.isDebugEnabled()) {
			log.debug("Annotations on method; " + method.getName() + ": " + sb.toString());
		}
		// Only check this if the method contains PostOnly as an annotation
		if (method.getAnnotation(PostOnly.class) != null) {
			if (log.isDebugEnabled()) {
				log.debug("Called method is marked as only accepting POST http events.");
			}
			// The verb comparison ignores case, so "post" and "POST" both pass, and any other verb
			// is redirected.
			if (context.getActionBeanContext().getRequest().getMethod().equalsIgnoreCase("post")) {
				return context.proceed();
			} else {
				if (log.isDebugEnabled()) {
					log.debug("Warning. Method has been called by a GET or PUT method. Redirecting to forbidden page.");
				}
				// Returning without calling proceed means binding, validation and the handler
				// never run for this request.
				return new RedirectResolution("/cr/Error.action?Error403");
			}
		} else {
			return context.proceed();
		}
	}
}
