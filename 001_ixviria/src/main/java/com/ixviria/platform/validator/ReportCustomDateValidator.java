package com.ixviria.platform.validator;

import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.Var;
import org.apache.commons.validator.util.ValidatorUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * @goal Validate custom dates
 * @description Validate custom dates beginning and end if the interval is Custom as selected by the user.
 */
public class ReportCustomDateValidator {

	static final Logger log = Logger.getLogger(ReportCustomDateValidator.class);
	 public static boolean validateDate(Object thisForm, 
         ValidatorAction validatorAction, Field field, ActionMessages errors,
         HttpServletRequest request) {
	
		// collect the names of the different properties that need to be validated
		Var validationParameter = 
			field.getVar("formName");
	
		String formName = validationParameter.getValue();
		
		validationParameter = 
			field.getVar("interval");
	
		String intervalFieldName = validationParameter.getValue();
		
		validationParameter =
			field.getVar("customStartDate");
		
		String startDateFieldName = validationParameter.getValue();
		
		validationParameter =
			field.getVar("customEndDate");
		
		String endDateFieldName = validationParameter.getValue();
		
		Object crossreferenceForm = request.getSession().getAttribute(formName);
		
		String interval = ValidatorUtils.getValueAsString(crossreferenceForm, intervalFieldName);
		String startDate = ValidatorUtils.getValueAsString(crossreferenceForm, startDateFieldName);
		String endDate = ValidatorUtils.getValueAsString(crossreferenceForm, endDateFieldName);
		
		if (log.isDebugEnabled())
			log.debug("Validating interval ='" +interval +"', startDate = '" + startDate + "', endDate='" + endDate + "' for empty values and date format.");
		
		// if the interval is custom, make sure that the from and to dates are not blank and are valid.
		if (interval != null && interval.equals("custom")) {
			
			if (log.isDebugEnabled())
				log.debug("Validate date fields as the interval is custom.");
			
			// validate blank and date format
			if ("".equals(startDate)) {
				log.warn("Start date field is empty.");
				errors.add("startDateEmpty", new ActionMessage("report.error.custom.start.empty"));
				return false;
			} 
			if (!validateDateFormat(startDate)) {
				log.warn("Start date not in the format 'dd-MM-yyyy'.");
				errors.add("startDateWrongFormat", new ActionMessage("report.error.custom.date.wrong"));
				return false;
			}
			
			if ("".equals(endDate)) {
				log.warn("End date field is empty.");
				errors.add("endDateEmpty", new ActionMessage("report.error.custom.start.empty"));
				return false;
			} 
			if (!validateDateFormat(endDate)) {
				log.warn("End date not in the format 'dd-MM-yyyy'.");
				errors.add("endDateWrongFormat", new ActionMessage("report.error.custom.date.wrong"));
				return false;
			}
			return true;
			
		} else {
			if (log.isDebugEnabled())
				log.debug("Dates wont be validated as the interval is not custom.");
			return true;
		}
	
	
	 }
	 
	 /**
	  * Makes sure that a time stamp is in the format 'dd-MM-yyyy'.
	  * @param dateStr the date to check
	  * @return true if the date could be parsed
	  */
	 private static boolean validateDateFormat(String dateStr) {
		 String[] dateFormats = {"dd-MM-yyyy"};
		 boolean parseStatus = false;
		 try {
			 DateUtils.parseDate(dateStr, dateFormats);
			 parseStatus = true;
		 } catch (ParseException ex) {
			 log.warn("Unparsable date : " + dateStr);
	 	 }
		 return parseStatus;
	 }
}
