package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;

import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;

/**
 * <p>Title: HibernateLazyHelper</p>
 *
 * <p>Description: A class for methods related to lazy loading</p>
 *
 *
 */
public class HibernateLazyHelper {
        public final static Logger log = Logger.getLogger(HibernateLazyHelper.class);


        /**
	 * Takes an instance of the class you want to initialise and
	 * a list of lazy fields that you want to initialise. Each field is read
	 * through its 'get' method and the result is passed to Hibernate.initialize().
	 *
	 * @param initialisableObject
	 * @param lazyFieldsToInitialiseArray a string array of lazy fields to initialise.
	 * @throws IntegrationException
	 */
	public static void initializeLazyFields(Object initialisableObject, String[] lazyFieldsToInitialiseArray) throws IntegrationException {
		try {
			// loop through all the lazy fields and initialise them
			// with Hibernate.initialize(Object obj)
			for (String lazyField : lazyFieldsToInitialiseArray) {
				String methodName = "get" + StringUtils.capitalize(lazyField);

				Method method = initialisableObject.getClass().getMethod(methodName, (Class[])null);					

				// run the method
				Object fieldResult = method.invoke(initialisableObject, (Object[])null);

				// initialise the field
    			    	Hibernate.initialize(fieldResult);
			}
		}
		catch (Exception ex) {
			throw new IntegrationException(ex);
		}
	}
}
