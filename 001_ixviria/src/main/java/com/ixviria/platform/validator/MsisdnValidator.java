package com.ixviria.platform.validator;

import com.ixviria.Log;
import com.ixviria.util.MsisdnUtil;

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
 * Validators for verification of mobile details.
 */
public class MsisdnValidator {

    private static final Logger log = Log.getLogger(MsisdnValidator.class);

    /**
     * Return whether the contact number provided by the user is valid. The algorithm supports contact
     * numbers staring with a country code and contact numbers starting with a leading 0.
     * 
     * @param thisForm A reference to the form bean as recieved in the Action.execute() method.
     * @param validatorAction Contains properties of the ValidatorAction, used by some utility routines.
     * @param field Contains all the field settings, such as the cross reference form name and field name.
     * @param errors A collection of detected errors to be passed to the web application.
     * @param request The HTTP Servlet request.
     */
    public static boolean isMsisdnValid(Object thisForm, ValidatorAction validatorAction, Field field, ActionMessages errors,
            HttpServletRequest request) {
        
        //  Otain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();

        validationParameter = field.getVar("msisdn");
        String msisdnFieldName = validationParameter.getValue();

        // The form is read only from the session under formName; there is no request-scoped
        // fallback as there is for email.
        Object crossreferenceForm = request.getSession().getAttribute(formName);
        if (null == crossreferenceForm) {
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
        }
        String msisdn = ValidatorUtils.getValueAsString(crossreferenceForm, msisdnFieldName);
        // Null becomes "" so the pattern test rejects it; trimming means spaces around the number
        // are ignored.
        msisdn = msisdn == null ? "" : msisdn.trim();

        // Check that mobile number has correct format.
        
        Pattern p = Pattern.compile("^07+\\d{9}$|^[+]44+\\d{10}$");
        // Examples that match are "07123456789" (07 then nine digits) and "+447123456789" (+44
        // then ten digits); spaces inside the number make it fail.
        Matcher m = p.matcher(msisdn);  

        if(m.matches()){    
        	return true;
        }  

        errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
        return false;
    }

    /**
     * Return whether the both msisdn fields contain the same msisdn value.
     * 
     * @param thisForm A reference to the form bean as recieved in the Action.execute() method.
     * @param validatorAction Contains properties of the ValidatorAction, used by some utility routines.
     * @param field Contains all the field settings, such as the cross reference form name and field name.
     * @param errors A collection of detected errors to be passed to the web application.
     * @param request The HTTP Servlet request.
     */
    public static boolean doesMsisdnMatchConfirmationMsisdnField(Object thisForm, ValidatorAction validatorAction, Field field,
            ActionMessages errors, HttpServletRequest request) {
        
        boolean validationResult = false;

        if (log.isDebugEnabled()) {
            log.debug("About to validate msisdn to check whether it matches the msisdn confirmation field");
        }

        //  Otain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();

        validationParameter = field.getVar("msisdn"); 
        String msisdnFieldName = validationParameter.getValue();

        validationParameter = field.getVar("msisdnCheck");
        String msisdnCheckFieldName = validationParameter.getValue();

        // Both numbers come from the same session-scoped form, so a missing form fails before any
        // comparison.
        Object crossreferenceForm = request.getSession().getAttribute(formName);

        if(null == crossreferenceForm){
            if (log.isDebugEnabled()) {
                log.debug("Null form");
            }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
        }

        String msisdn = ValidatorUtils.getValueAsString(crossreferenceForm, msisdnFieldName);
        String msisdnCheck = ValidatorUtils.getValueAsString(crossreferenceForm, msisdnCheckFieldName);

        // Check that both mobile numbers match once normalised.
        if (!MsisdnUtil.normaliseMsisdn(msisdn).equals(MsisdnUtil.normaliseMsisdn(msisdnCheck))) {
            if (log.isDebugEnabled()) {
                log.debug("Msisdn: " + msisdn + "does not match the confirmation msisdn field: " + msisdnCheck);
            }
            // A mismatch adds one error under this field's key, whichever of the two values
            // differs.
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            validationResult = false;
        }else{
            validationResult = true;
        }
        
        return validationResult;
    }

    /**
     * Determine if the given field is empty or null.
     * @param field The field under validation.
     * @return boolean
     */
    protected static boolean isEmpty(String field) {
        // Only null and "" count as empty; a string of spaces does not.
        return (field == null || "".equals(field));
    }





}
