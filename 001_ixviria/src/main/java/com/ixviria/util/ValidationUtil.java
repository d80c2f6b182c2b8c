/*
 * Groups validation messages into a map from a level string to a list of ValidationResultVO,
 * creating each list on its first add. The add methods change the given map in place and return
 * it, so calls can be chained. The readers look up the "warning" and "error" keys. The merge
 * copies the "error", "info" and "warning" lists of one map into another and ignores any other
 * key.
 */
package com.ixviria.util;

import com.ixviria.platform.vo.ValidationResultVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ValidationUtil {

	public static Map<String, List<ValidationResultVO>> addValidationItem(Map<String, List<ValidationResultVO>> validationResults,
			String level, String message) {
		return addValidationItem(validationResults, level, 0, message);
	}
	
	public static Map<String, List<ValidationResultVO>> addValidationItem(Map<String, List<ValidationResultVO>> validationResults,
			String level, int line, String message) {
		List<ValidationResultVO> voList = validationResults.get(level);
		if (voList == null) {
			voList = new ArrayList<ValidationResultVO>();
		}
		voList.add(new ValidationResultVO(level, line, message));
		validationResults.put(level, voList);
		return validationResults;
	}
	
	public static List<ValidationResultVO> getWarnings(Map<String, List<ValidationResultVO>> validationResults) {
		// A missing level yields a new empty list that is not put into the map, so adding to it
		// changes nothing stored.
		if (validationResults.get("warning") != null) {
			return validationResults.get("warning");
		} else {
			return new ArrayList<ValidationResultVO>();
		}
	}
	
	public static List<ValidationResultVO> getErrors(Map<String, List<ValidationResultVO>> validationResults) {
		if (validationResults.get("error") != null) {
			return validationResults.get("error");
		} else {
			return new ArrayList<ValidationResultVO>();
		}
	}
	
	public static void mergeValidationItems(Map<String, List<ValidationResultVO>> validationResults,
			Map<String, List<ValidationResultVO>> parsedValidationResults) {
		// foreach key.  retrieve value from validationResults and append value from
		// parsedValidationResults. put the new list back into validationResults
		
		String[] keys = new String[] {"error", "info", "warning"};
		for (String key : keys) {
			List<ValidationResultVO> resultsList = validationResults.get(key);
			if (parsedValidationResults.get(key) != null) {
				if (resultsList == null) {
					resultsList = new ArrayList<ValidationResultVO>();
				}
				resultsList.addAll(parsedValidationResults.get(key));
				validationResults.put(key, resultsList);
			}
		}
		
	}
	
}
