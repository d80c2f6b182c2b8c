package com.ixviria.platform.stripes;

import com.ixviria.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.config.Configuration;
import net.sourceforge.stripes.controller.ActionBeanContextFactory;
import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.util.ReflectUtil;

import org.apache.log4j.Logger;

/**
 * Allows overloading the ActionBeanContext
 */
public class IxviriaActionBeanContextFactory<ABC extends ActionBeanContext> implements ActionBeanContextFactory {
       private static final Logger log = Logger.getLogger(IxviriaActionBeanContextFactory.class);

		/**
		 * The value is a comma-separated list of moduleName:className pairs, for example
		 * "a:pkg.ContextA,b:pkg.ContextB".
		 */
		public static final String CONTEXT_CLASS_NAME = "ActionBeanContext.Class";

       /** Configuration object from which we get the context classes. */
       private Configuration configuration;
       /** Context classes to use instead of ActionBeanContext, keyed by stripes module name. */
       private Map<String,Class<ABC>> contextClassMap = new HashMap<String,Class<ABC>>();

       /** Stores the Configuration and maps the configured module names to their context classes. */
       public void init(Configuration configuration) throws Exception {
           this.configuration = configuration;

           String contextClasses = this.configuration.getBootstrapPropertyResolver().getProperty(CONTEXT_CLASS_NAME);
           
	        if ( log.isDebugEnabled()) {
	        	log.debug("Configuring ixviria stripes contexts :" + contextClasses);
	        }
	        
			// Splits on commas only. Surrounding spaces stay inside the module and class names,
			// and a lookup with the trimmed name will not match.
			Pattern pattern = Pattern.compile(",");
	        
	        if (contextClasses != null)
	        {
				String[] contextClassEntries = pattern.split(contextClasses);        
	        	for (String contextClassSt : contextClassEntries){
			        // Each entry needs a colon, otherwise index 1 is out of range and init fails.
			        // When a module name repeats, the later entry wins.
			        String[] contextClassAry = contextClassSt.split(":");
			        if ( log.isDebugEnabled()) {
			        	log.debug("Ixviria Stiripes Context Name :" + contextClassAry[0] + " and the class :"+ contextClassAry[1]);
			        }
			        Class<ABC> contextClass = (Class<ABC>) ReflectUtil.findClass(contextClassAry[1]);
			        contextClassMap.put(contextClassAry[0], contextClass);
	        	}
	        }
	        else
	        {
		        //if there are no context mapping for the modules then we will start a default context
	            Class contextClass = ActionBeanContext.class;
		        // Used only when the property is absent. Only a module named "default" then
		        // resolves to a context.
		        contextClassMap.put("default", contextClass);
	        }
       }

       /** Instantiates an instance of the configured context class and associates it with the request/response. */
       public ABC getContextInstance(HttpServletRequest request, HttpServletResponse response) throws ServletException {
           Class<ABC> contextClass = null;
           try {
               //Class.newInstance() may throw unchecked exceptions, we catch them here...
        	   
       			if ( log.isDebugEnabled()) {
    				log.debug("The request URI :" + request.getRequestURI().toString());
       			}
        	   
     			String moduleName =  HttpUtils.getStripesModuleName(request);
     			
      			if ( log.isDebugEnabled()) {
      				log.debug("The stripes module name is : " + moduleName);
      			}

      			// An unmapped module is only logged here. The newInstance call then fails, and
      			// that failure surfaces as the StripesServletException below.
      			contextClass = contextClassMap.get(moduleName);
        	   if (contextClass == null) {
        		   log.error("Could not find the stripes context for the module :" + moduleName + ", you need to add 'ActionBeanContext.Class' to the web.xml");
        	   }
               // The class needs an accessible no-arg constructor. A fresh context is built for
               // every request.
               ABC context = contextClass.newInstance();
               context.setRequest(request);
               context.setResponse(response);
               return context;
           }
           catch (Exception e) {
               // ...and convert any that are thrown to StripesServletExceptions.
               throw new StripesServletException("Could not instantiate configured ActionBeanContext class: " +
                                                 contextClass, e);
           }
       }
}
