package com.ixviria.platform.validator;

import com.ixviria.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.Var;
import org.apache.commons.validator.util.ValidatorUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.Resources;

/**
 * Validators for account lookup address details.
 */
public class AddressValidator {

    private static final Logger log = Log.getLogger(AddressValidator.class);

    /**
     * Return whether the house number field contains a nonempty value.
     * 
     * @param thisForm A reference to the form bean as recieved in the Action.execute() method.
     * @param validatorAction Contains properties of the ValidatorAction, used by some utility routines.
     * @param field Contains all the field settings, such as the cross reference form name and field name.
     * @param errors A collection of detected errors to be passed to the web application.
     * @param request The HTTP Servlet request.
     * @return True if HouseNumber is not empty.
     */
    public static boolean validateHouseNumberNotNullOrEmpty(Object thisForm, ValidatorAction validatorAction, Field field, ActionMessages errors,
            HttpServletRequest request) {

        if (log.isDebugEnabled()) {
            log.debug("About to validate house number");
        }

        // Otain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();

        validationParameter = field.getVar("houseNumber");
        String houseNumberFieldName = validationParameter.getValue();

        // The value is read from the form stored in the session under the formName var, not from
        // thisForm; if no such form exists, the field's message is added and validation fails.
        Object crossreferenceForm = request.getSession().getAttribute(formName);

        if (null == crossreferenceForm) {
            if (log.isDebugEnabled()) {
                log.debug("Null form");
            }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
        }

        String houseNumber = ValidatorUtils.getValueAsString(crossreferenceForm, houseNumberFieldName);

        // Only null and "" fail here; a value made of spaces passes this check.
        if ("".equals(houseNumber) || houseNumber == null) {
            if (log.isDebugEnabled()) {
                log.debug("The house number is null or empty");
            }

            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
        }
        return true;
    }


    public static boolean validateUkPostcodeNotNullOrEmpty(Object thisForm, ValidatorAction validatorAction, Field field, ActionMessages errors,
            HttpServletRequest request) {

        // An empty postcode does not return early here; the error is added and the flag is
        // returned at the end, with the same result.
        boolean validPostcode = true;
        
        if (log.isDebugEnabled()) {
            log.debug("About to validate uk postcode");
        }

        // Otain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();

        validationParameter = field.getVar( "postcode" );
        String postcodeFieldName = validationParameter.getValue();
        
        Object crossreferenceForm = request.getSession().getAttribute(formName);
        
        if (null == crossreferenceForm) {
            if (log.isDebugEnabled()) {
                log.debug("Null form");
            }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
        }
        
        String postcode = ValidatorUtils.getValueAsString(crossreferenceForm, postcodeFieldName);

        if ("".equals(postcode) || postcode == null) {
            if (log.isDebugEnabled()) {
                log.debug("Postcode is null or empty");
            }

            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            validPostcode = false;
        }

        return validPostcode;
    }
    
    /**
     * Returns boolean depending on whether or not the uk postcode is valid or not.
     * @param thisForm
     * @param validatorAction
     * @param field
     * @param errors
     * @param request
     * @return
     */
    public static boolean validateUkPostcode(Object thisForm, ValidatorAction validatorAction, Field field, ActionMessages errors,
            HttpServletRequest request) {

        boolean validPostcode = true;
        
        if (log.isDebugEnabled()) {
            log.debug("About to validate uk postcode");
        }

        // Otain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();

        validationParameter = field.getVar( "postcode" );
        String postcodeFieldName = validationParameter.getValue();
        
        // Same session lookup as the other validators; a missing form fails with the field's own
        // message.
        Object crossreferenceForm = request.getSession().getAttribute(formName);
        
        if (null == crossreferenceForm) {
            if (log.isDebugEnabled()) {
                log.debug("Null form");
            }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
        }

        String postcode = ValidatorUtils.getValueAsString(crossreferenceForm, postcodeFieldName);
        
        // No separate empty check is made; an empty postcode fails the length test in
        // isValidUKPostCode.
        if(!isValidUKPostCode(postcode)){
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            validPostcode = false;
        }

        return validPostcode;
    }
    
    /**
     * Does the following basic validation on UK postcodes:
     * <UL>
     * <LI>Minimum of 6 characters with maximum of 8 characters.
     * <LI>Character one is alpha
     * <LI>Character two is alphanumeric
     * <LI>Character three alphanumeric when two alphanumeric, two alpha when two numeric
     * <LI>Character four is alphanumeric or whitespace
     * <LI>Character five is alphanumeric or whitespace
     * <LI>Character 6/7|7/8 is alpha | number
     * </UL>
     * 
     * This algorithm does NOT validate against a lookup of Postal Districts.
     * 
     * @param postCode
     * @return
     */
    public static boolean isValidUKPostCode(String postCode) {

        // postCode must not be null, because toUpperCase is called on it straight away.
        boolean validPostCode = true;

        // Reformat the Postcode to Upper with Trimmed characters
        postCode = postCode.toUpperCase();
        // Trimming before the length test means " M1 1AE " counts as 6 characters.
        postCode = postCode.trim();

        // 1st Test: Length
        int postCodeLength = postCode.length();
        // Worked example: "SW1A 1AA" is 8 characters and passes every branch: S is a letter, W is
        // alphanumeric, 1 is a digit after an alphanumeric, A and the space are allowed in places
        // four and five, 1 is alphanumeric, and A and A are letters.
        if ((postCodeLength >= 6) && (postCodeLength <= 8)) {
            // First character must be alpha
            if (!StringUtils.isAlpha(postCode.substring(0, 1))) {
                validPostCode = false;
            }
            // Second character must be Alphanumeric
            else if (!StringUtils.isAlphanumeric(postCode.substring(1, 2))) {
                validPostCode = false;
            }
            // Third character should be alphanumeric when second is alphanumeric
            // or Should be alpha whenever the second is numeric
            else if (StringUtils.isAlpha(postCode.substring(2, 3)) && !StringUtils.isNumeric(postCode.substring(1, 2))) {                
                // A letter in third place is accepted only after a digit, so "W1A 0AX" passes and
                // "SWA 1AA" fails here.
                validPostCode = false;
            }
            else if (StringUtils.isWhitespace(postCode.substring(2, 3)) && !StringUtils.isNumeric(postCode.substring(1, 2))) {                
                // A space in third place is likewise accepted only after a digit, as in "M1 1AE".
                validPostCode = false;
            }            
            else if (StringUtils.isNumeric(postCode.substring(2, 3)) && !StringUtils.isAlphanumeric(postCode.substring(1, 2))) {
                validPostCode = false;
            }
            // Fourth Character should be Alphanumeric or Whitespace
            else if (!StringUtils.isAlphanumericSpace(postCode.substring(3, 4))) {
                validPostCode = false;
            }
            // Fifth Character should be Alphanumeric or Whitespace
            else if (!StringUtils.isAlphanumericSpace(postCode.substring(4, 5))) {
                validPostCode = false;
            }
            // Sixth Character should be Alphanumeric
            else if (!StringUtils.isAlphanumeric(postCode.substring(5, 6))) {
                validPostCode = false;
            }
            // Seventh (if there is one) Character should be alphabetical
            else if(postCodeLength >=7 && !StringUtils.isAlpha(postCode.substring(6, 7))){
                // Places seven and eight must be letters when present; a six-character code stops
                // after place six.
                validPostCode = false;
            }
            // Eighth (if there is one) Character should be alphabetical
            else if(postCodeLength == 8 && !StringUtils.isAlpha(postCode.substring(7, 8))){
                validPostCode = false;
            }
        }else{
            // Failed Initial Test
            validPostCode = false;
        }

        return validPostCode;
    }    

    public static boolean validateHouseNumber(Object thisForm, ValidatorAction validatorAction, Field field, ActionMessages errors,
            HttpServletRequest request) {

        // This applies a character pattern as well as a presence test; an empty value fails
        // because the pattern needs at least one character.
        if (log.isDebugEnabled()) {
            log.debug("About to validate house number");
        }

        // Otain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();

        validationParameter = field.getVar("houseNumber");
        String houseNumberFieldName = validationParameter.getValue();

        Object crossreferenceForm = request.getSession().getAttribute(formName);

        if (null == crossreferenceForm) {
            if (log.isDebugEnabled()) {
                log.debug("Null form");
                }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
                }

        String houseNumber = ValidatorUtils.getValueAsString(crossreferenceForm, houseNumberFieldName);

        // Now validate the house number
        Pattern pPattern = null;
        Matcher mHouseNumber = null;

        // One to 100 characters from this class; "12A" and "Flat 3-4" match, while "" and "No. 5"
        // (full stop) do not.
        pPattern = Pattern.compile("^[a-zA-z0-9 -]{1,100}$");

        mHouseNumber = pPattern.matcher(houseNumber);
        if (!mHouseNumber.matches()) {
                if (log.isDebugEnabled()) {
                    log.debug("The house number is invalid");
                }

            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
    }

    return true;
}

}
