package com.ixviria.platform.validator;

import org.apache.log4j.Logger;

/**
 * The default implementation of the AccountNumberValidator. This is the default fail safe implementation
 * so the service won't break if the specific validator is missing for a Service. <br>
 * 
 * This class is based on the Singleton Pattern. <p/>
 * 
 */
public class DefaultAccountNumberValidator implements AccountNumberValidator {

	private static final Logger log = Logger.getLogger(DefaultAccountNumberValidator.class);

	private static DefaultAccountNumberValidator defaultValidator = null;

	private DefaultAccountNumberValidator() {
	}

	public static synchronized DefaultAccountNumberValidator getInstance() {
		if (defaultValidator == null) {
			defaultValidator = new DefaultAccountNumberValidator();
		}
		return defaultValidator;
	}

	/**
	 * This is a "pass everything" implementation.
	 */
	public boolean validate(String account) {
    log.warn("The account '"+account+"' is being validated using the DefaultValidator. This should never happen on a production service since this essentially turns the validation OFF!");	
		return true;
	}

}
