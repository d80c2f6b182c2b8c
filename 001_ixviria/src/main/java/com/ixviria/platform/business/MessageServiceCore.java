package com.ixviria.platform.business;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MessageServiceCore {

	protected static final Logger log = Logger.getLogger(MessageServiceCore.class);
	
	/**
	 * Applys the given values to the message. 
	 * 
	 * Every occurrence of each key of messageFormattingValues in the message is replaced
	 * by the value for that key.
	 * @param message
	 * @param messageFormattingValues
	 * @return
	 */
	public static String applyMessageFormattingValuesToMessage(String message, Map<String, String> messageFormattingValues) {
		
		if (log.isDebugEnabled()) {
			log.debug("There are "+messageFormattingValues.size()+" values to replace in the string.");
		}
		
		
		//Get all the keys from the values hash.
		Set<String> keySet = messageFormattingValues.keySet();
		
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			
			String valueToReplace = iterator.next();
			
			String valueToReplaceHashValueWith = messageFormattingValues.get(valueToReplace);
			
			if (log.isDebugEnabled()) {
				log.debug("Replacing all instances of '"+valueToReplace+"' with '"+valueToReplaceHashValueWith+"'.");
			}
			
			message = StringUtils.replace(message, valueToReplace, valueToReplaceHashValueWith);
			
			if (log.isDebugEnabled()) {
				log.debug("New message is: '"+message+"'.");
			}
			
		}
		
		return message;
	}
	
}
