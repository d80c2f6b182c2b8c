package com.ixviria.platform.validator;

import com.ixviria.Log;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.Var;
import org.apache.commons.validator.util.ValidatorUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.Resources;

/**
 * Validators for customer's date of birth.
 */
public class DateOfBirthValidator implements Serializable {

    private static final Logger log = Log.getLogger(DateOfBirthValidator.class);
    
    /**
     * Validate that the date of birth fields contains a nonnull nonempty value.
     * 
     * @param thisForm A reference to the form bean as recieved in the Action.execute() method.
     * @param validatorAction Contains properties of the ValidatorAction, used by some utility routines.
     * @param field Contains all the field settings, such as the cross reference form name and field name.
     * @param errors A collection of detected errors to be passed to the web application.
     * @param request The HTTP Servlet request.
     */
    public static boolean validateByConcatNotNullOrEmpty(Object thisForm, ValidatorAction validatorAction, Field field, ActionMessages errors,
            HttpServletRequest request) {

        // All three parts must be present; a missing part adds one error under this field's key,
        // not one per part.
        if (log.isDebugEnabled()) {
            log.debug("About to validate date of birth input for null or empty values");
        }

        // Otain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();
        
        validationParameter = field.getVar("dobDay");
        String dobDayFieldName = validationParameter.getValue();

        validationParameter = field.getVar("dobMonth");
        String dobMonthFieldName = validationParameter.getValue();

        validationParameter = field.getVar("dobYear");
        String dobYearFieldName = validationParameter.getValue();

        // The parts are read from the form stored in the session under formName, not from
        // thisForm; a missing form fails validation.
        Object crossreferenceForm = request.getSession().getAttribute(formName);

        if (null == crossreferenceForm) {
            if (log.isDebugEnabled()) {
                log.debug("Null form");
                }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
            }

        String dobDay = ValidatorUtils.getValueAsString(crossreferenceForm, dobDayFieldName);
        String dobMonth = ValidatorUtils.getValueAsString(crossreferenceForm, dobMonthFieldName);
        String dobYear = ValidatorUtils.getValueAsString(crossreferenceForm, dobYearFieldName);

        // Only null and "" count as missing; a part made of spaces passes this check.
        if (dobDay == null || dobMonth == null || dobYear == null || "".equals(dobDay) || "".equals(dobMonth) || "".equals(dobYear)) {
            if (log.isDebugEnabled()) {
                log.debug("Validation, Empty dob day, month or year");
                }

            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
            }

		        if (log.isDebugEnabled()) {
            log.debug("Validation, Date of birth inputs dd/mm/yy are all populated");
        }
        
        return true;
    }
    
    /**
     * Validate the date of birth day, month and year fields against their expected formats.
     * 
     * @param thisForm A reference to the form bean as recieved in the Action.execute() method.
     * @param validatorAction Contains properties of the ValidatorAction, used by some utility routines.
     * @param field Contains all the field settings, such as the cross reference form name and field name.
     * @param errors A collection of detected errors to be passed to the web application.
     * @param request The HTTP Servlet request.
     */
    public static boolean validateByConcatDayMonthYear(Object thisForm, ValidatorAction validatorAction, Field field, ActionMessages errors,
            HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("About to validate date of birth input");
            }

        // Obtain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();

        validationParameter = field.getVar("dobDay");
        String dobDayFieldName = validationParameter.getValue();

        validationParameter = field.getVar("dobMonth");
        String dobMonthFieldName = validationParameter.getValue();

        validationParameter = field.getVar("dobYear");
        String dobYearFieldName = validationParameter.getValue();

        // Same session lookup as validateByConcatNotNullOrEmpty; a missing form fails with the
        // field's message.
        Object crossreferenceForm = request.getSession().getAttribute(formName);

        if (null == crossreferenceForm) {
            if (log.isDebugEnabled()) {
                log.debug("Null form");
                }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));

            return false;
            }

        String dobDay = ValidatorUtils.getValueAsString(crossreferenceForm, dobDayFieldName);
        String dobMonth = ValidatorUtils.getValueAsString(crossreferenceForm, dobMonthFieldName);
        String dobYear = ValidatorUtils.getValueAsString(crossreferenceForm, dobYearFieldName);

        // The empty test runs first, and "".equals(null) is false, so a null part enters this
        // branch and is caught by the null test below; an empty part goes to the else branch
        // instead.
        if (!"".equals(dobDay) && !"".equals(dobMonth) && !"".equals(dobYear)) {
            if (dobDay == null || dobMonth == null || dobYear == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Null dob, day month or year");
                }

                errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
                return false;
            }

            String expressionStr = null;
            Pattern pattern = null;
            Matcher matcher = null;

            // Day check
            expressionStr = "^01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19|20|21|22|23|24|25|26|27|28|29|30|31$";
            // The day must be two digits from 01 to 31, so "1" or "32" is rejected.
            pattern = Pattern.compile(expressionStr);
            matcher = pattern.matcher(dobDay);

            // Each check returns on its first failure, in the order day, month, year, so at most
            // one error is added per call.
            if (!(matcher.matches())) {
                if (log.isDebugEnabled()) {
                    log.debug("dob Day No match");
                }
                errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
                return false;
            }


            // Month Check
            expressionStr = "^[0][1-9]|10|11|12$";
            // The month also needs a leading zero: "01" to "12" pass, while "1" and "13" fail.
            pattern = Pattern.compile(expressionStr);
            matcher = pattern.matcher(dobMonth);

            if (!(matcher.matches())) {
                if (log.isDebugEnabled()) {
                    log.debug("dob Month No match");
                }
                errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
                return false;
            }
            // Year Check, only years 1900 to 1999 are accepted
            expressionStr = "^19[0-9]{2}$";
            // Four digits are needed, so a two-digit year such as "85" fails.
            pattern = Pattern.compile(expressionStr);
            matcher = pattern.matcher(dobYear);

            if (!(matcher.matches())) {
                if (log.isDebugEnabled()) {
                    log.debug("dob Year No match");
                }
                errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
                return false;
            }
		if (log.isDebugEnabled()) {
                log.debug("Validation passed for date of birth input");
                }
                return true;
		} else {
            if (log.isDebugEnabled()) {
                log.debug("Empty dob day, month or year");
            }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
        return false;
	}
    }
}
