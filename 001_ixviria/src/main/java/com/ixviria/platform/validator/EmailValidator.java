package com.ixviria.platform.validator;

import com.ixviria.Log;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.Var;
import org.apache.commons.validator.util.ValidatorUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.Resources;

/**
 * Validators for sending Email wihtin the system
 */
public class EmailValidator {

    private static final Logger log = Log.getLogger(AddressValidator.class);
    
    
    /**
     * Validates a comma seperated list of email addresses
     * @param thisForm
     * @param validatorAction
     * @param field
     * @param errors
     * @param validator
     * @param request
     * @return
     */
    public static boolean validateCommaSeperatedStringOfEmailAddresses(Object thisForm, 
            ValidatorAction validatorAction, 
            Field field, 
            ActionMessages errors,
            Validator validator,
            HttpServletRequest request){

        if (log.isDebugEnabled()) {
            log.debug("About to validate a comma seperated string of email addresses");
        }

        // Otain the field settings from the field tag in the validation.xml
        Var validationParameter = field.getVar("formName");
        String formName = validationParameter.getValue();

        validationParameter = field.getVar("toRecipients");
        String toRecipientsFieldName = validationParameter.getValue();

        Object crossreferenceForm = request.getSession().getAttribute(formName);
        
        // Falls back to a request-scoped form when none is in the session.
        if(null == crossreferenceForm)
            crossreferenceForm = request.getAttribute(formName);

        if (null == crossreferenceForm) {
            if (log.isDebugEnabled()) {
                log.debug("Null form");
                }
            errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
            return false;
        }

        String toRecipientsCommaDelimited = ValidatorUtils.getValueAsString(crossreferenceForm, toRecipientsFieldName);

        // Now that we know the comma seperated string of email addresses, tokenize on the
        // comma and check each email field for validity
        StringTokenizer tok = new StringTokenizer(toRecipientsCommaDelimited,",");
        String emailAddress;
        boolean validEmail;
        boolean isValid = true;
        while(tok.hasMoreTokens()){
            
            emailAddress = tok.nextToken().trim();
            
            validEmail = validateEmail(emailAddress);
            
            // The loop stops at the first bad address, so one error is added however many
            // addresses are bad.
            if(!validEmail){
                errors.add(field.getKey(), Resources.getActionMessage(request, validatorAction, field));
                isValid = false;
                break;
            }
        }
        
        return isValid;
    }

    
    /**
     * Validate an individual email address
     * @param emailAddress
     * @return
     */
    public static boolean validateEmail(String emailAddress){
        Matcher m;

        Pattern p = Pattern.compile("^[a-zA-Z]+([\\._-]?[a-zA-Z0-9]+)*@[a-zA-Z]+([\\.-]?\\w+)*(\\.\\w{2,5})+$");
        m = p.matcher(emailAddress);
        boolean validEmail = m.matches();
        
        return validEmail;
    }
    

}
