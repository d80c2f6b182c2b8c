package com.ixviria.platform.validator;

import com.ixviria.Log;
import com.ixviria.util.DateConverterUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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
 * This class validates card details held in a form stored in the session.
 */

public class CardValidator {

	private static final Logger log = Log.getLogger(CardValidator.class);

	/**
	 * valid month components.
	 */
	public static final String monthPattern = "[0][1-9]|10|11|12$";
	
	/**
	 * valid year expiry components.
	 */
	public static final String expiryYearPattern = "^0[6-9]|[1-9][0-9]$";
	
	/**
	 * valid year start components.
	 */
	public static final String startYearPattern = "^[0-9][0-9]$";

	/**
	 * Validates the Card Number is not null or empty.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card number is populated, False
	 *         otherwise.
	 */

	public static boolean validateCardNumberNotNullOrEmpty(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card number");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardNumber");
		String cardNumberFieldName = validationParameter.getValue();

		// The values are read from the form stored in the session under the name given by the
		// formName var. If that attribute is absent, the rule fails with the field's message
		// instead of passing; every validator in this class does the same.
		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			// Errors are keyed by field.getKey(), so every failure lands on the field being
			// validated, not on the card field named in the vars.
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardNumber = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardNumberFieldName);

		// Null and empty both fail with the same message key.
		if ((cardNumber == null) || ("".equals(cardNumber))) {
			if (log.isDebugEnabled())
				log.debug("The card number is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card cv2 is not null or empty.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card cv2 is populated, False
	 *         otherwise.
	 */

	public static boolean validateCardCv2NotNullOrEmpty(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card cv2");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardCv2");
		String cardCv2FieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardCv2 = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardCv2FieldName);

		// With the literal first, the equals call cannot throw on null, so the order of the two
		// tests does not matter.
		if ((("").equals(cardCv2)) || (cardCv2 == null)) {
			if (log.isDebugEnabled())
				log.debug("The card cv2 is null or empty");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}
	
	/**
	 * Validates the Card Number is in correct format.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the credit card number is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardNumber(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card number");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardNumber");
		String cardNumberFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardNumber = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardNumberFieldName);

		// Only 16 to 20 plain digits pass, so a number containing spaces or dashes fails.
		Pattern pPattern = Pattern.compile("^[0-9]{16,20}$");
		Matcher mCardNumber = pPattern.matcher(cardNumber);

		if (!mCardNumber.matches()) {
			if (log.isDebugEnabled())
				log.debug("The card number is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card Expiry month and year are not null or empty.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the expiry month and year are populated, False
	 *         otherwise.
	 */
	public static boolean validateCardExpiryDateNotNullOrEmpty(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card expiry date");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardExpiryMonth");
		String cardExpiryMonthFieldName = validationParameter.getValue();

		validationParameter = field.getVar("cardExpiryYear");
		String cardExpiryYearFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardExpiryMonth = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardExpiryMonthFieldName);
		String cardExpiryYear = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardExpiryYearFieldName);

		// The month is tested first and the method returns at the first gap, so one call reports
		// at most one of the two missing fields.
		if ((("").equals(cardExpiryMonth)) || (cardExpiryMonth == null)) {
			if (log.isDebugEnabled())
				log.debug("The card expiry month is null or empty");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		} else if ((("").equals(cardExpiryYear)) || (cardExpiryYear == null)) {
			if (log.isDebugEnabled())
				log.debug("The card expiry year is null or empty");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card Holder is not null or empty.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card holder is populated, False
	 *         otherwise.
	 */

	public static boolean validateCardHolderNotNullOrEmpty(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card holder");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardHolder");
		String cardHolderFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardHolder = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardHolderFieldName);

		if ((("").equals(cardHolder)) || (cardHolder == null)) {
			if (log.isDebugEnabled())
				log.debug("The card holder is null or empty");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card Holder is in correct format.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card holder is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardHolder(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card holder");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardHolder");
		String cardHolderFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardHolder = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardHolderFieldName);

		// The length must be 1 to 50 characters, so an empty holder fails here as well as in
		// validateCardHolderNotNullOrEmpty.
		Pattern pPattern = Pattern.compile("^[a-zA-z ]{1,50}$");
		Matcher mCardHolder = pPattern.matcher(cardHolder);

		if (!mCardHolder.matches()) {
			if (log.isDebugEnabled())
				log.debug("The card holder is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card Start Month is in correct format.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card start month is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardStartMonth(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card start month");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardStartMonth");
		String cardStartMonthFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardStartMonth = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardStartMonthFieldName);

		// With matches() the whole value must fit one alternative, so only "01" to "09", "10",
		// "11" and "12" pass. "1" and "13" fail.
		Pattern pPattern = Pattern.compile(monthPattern);
		Matcher mStartMonth = pPattern.matcher(cardStartMonth);

		if (!mStartMonth.matches()) {
			if (log.isDebugEnabled())
				log.debug("The card start month is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card Start Year is in correct format.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card start year is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardStartYear(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card start month");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardStartYear");
		String cardStartYearFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardStartYear = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardStartYearFieldName);

		// Any two digits pass, "00" to "99". The not-in-the-future rule is applied separately in
		// validateCardStartDate.
		Pattern pPattern = Pattern.compile(startYearPattern);
		Matcher mStartYear = pPattern.matcher(cardStartYear);

		if (!mStartYear.matches()) {
			if (log.isDebugEnabled())
				log.debug("The card start year is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card Start Date. An empty start month and year is
	 * accepted; otherwise both must be valid and not in the future.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card start date is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardStartDate(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card start date");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardStartMonth");
		String cardStartMonthFieldName = validationParameter.getValue();

		validationParameter = field.getVar("cardStartYear");
		String cardStartYearFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardStartMonth = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardStartMonthFieldName);
		String cardStartYear = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardStartYearFieldName);

		// Skipping the check needs both fields empty. When only one is empty, the month or year
		// format check below fails on the empty value and reports the error.
		if (("").equals(cardStartMonth) && ("").equals(cardStartYear)) {
			return true;
		}

		// The format checks run before isStartDateInFuture so that it receives two digits for each
		// part. Each nested call re-reads the session form and adds its own error under
		// field.getKey(), so a failure yields one message from the first check that failed.
		if (!validateCardStartMonth(thisForm, validatorAction, field, errors,
				request)) {
			return false;
		}
		if (!validateCardStartYear(thisForm, validatorAction, field, errors,
				request)) {
			return false;
		}

		// Concatenated as MMYY, for example "04" and "23" give "0423".
		if (isStartDateInFuture(cardStartMonth + cardStartYear)) {
			if (log.isDebugEnabled())
				log.debug("The card start date cannot be a future date! ");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * validates the credit card input, that is, <code>cardMonth</code> and
	 * <code>cardYear</code> fields. Tests for null or empty values.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card month and year are populated, False
	 *         otherwise.
	 */
	public static boolean validateByConcatMonthYearNotNullOrEmpty(
			Object thisForm, ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("About to validate card input for null or empty values");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardMonth");
		String cardMonthFieldName = validationParameter.getValue();

		validationParameter = field.getVar("cardYear");
		String cardYearFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardMonth = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardMonthFieldName);
		String cardYear = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardYearFieldName);

		// Empty values are checked before null. "".equals(null) is false, so a null value falls
		// through to the next branch. Month and year share one message, so the error does not say
		// which one was missing.
		if (("").equals(cardMonth) || ("").equals(cardYear)) {
			if (log.isDebugEnabled())
				log.debug("Empty card month or year");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		} else if (cardMonth == null || cardYear == null) {
			if (log.isDebugEnabled())
				log.debug("Null card, month or year");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		if (log.isDebugEnabled()) {
			log.debug("Card month and year values are populated");
		}

		return true;
	}
	
	/**
	 * Validates the Card Expiry month is in correct format.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card expiry month is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardExpiryMonth(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card expiry month");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardExpiryMonth");
		String cardExpiryMonthFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardExpiryMonth = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardExpiryMonthFieldName);

		// With matches() only "01" to "09", "10", "11" and "12" pass, so single digits and "13"
		// fail.
		Pattern pPattern = Pattern.compile(monthPattern);
		Matcher mExpiryMonth = pPattern.matcher(cardExpiryMonth);

		if (!mExpiryMonth.matches()) {
			if (log.isDebugEnabled())
				log.debug("The card expiry month is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card Expiry Year is in correct format.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card expiry year is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardExpiryYear(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card expiry year");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardExpiryYear");
		String cardExpiryYearFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardExpiryYear = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardExpiryYearFieldName);

		// With matches() only "06" to "09" and "10" to "99" pass. "00" to "05" and single digits
		// fail.
		Pattern pPattern = Pattern.compile(expiryYearPattern);
		Matcher mExpiryYear = pPattern.matcher(cardExpiryYear);

		if (!mExpiryYear.matches()) {
			if (log.isDebugEnabled())
				log.debug("The card expiry year is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Validates the Card Expiry Date is in correct format and not expired.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card expiry date is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardExpiryDate(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card expiry date");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardExpiryMonth");
		String cardExpiryMonthFieldName = validationParameter.getValue();

		validationParameter = field.getVar("cardExpiryYear");
		String cardExpiryYearFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardExpiryMonth = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardExpiryMonthFieldName);
		String cardExpiryYear = ValidatorUtils.getValueAsString(
				crossreferenceForm, cardExpiryYearFieldName);

		// An empty month is reported here before any pattern check. The month is fully checked
		// before the year is looked at, so at most one error is added per call.
		if ("".equals(cardExpiryMonth)) {
			if (log.isDebugEnabled())
				log.debug("The card expiry month is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}
		
		if (!validateCardExpiryMonth(thisForm, validatorAction, field, errors,
				request)) {
			return false;
		}
		
		if ("".equals(cardExpiryYear)) {
			if (log.isDebugEnabled())
				log.debug("The card expiry year is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}
		
		// Both formats must pass before isCardExpired, which parses the first two characters as
		// the month and the next two as the year.
		if (!validateCardExpiryYear(thisForm, validatorAction, field, errors,
				request)) {
			return false;
		}

		// For example, month "11" and year "27" are passed as "1127".
		if (isCardExpired(cardExpiryMonth + cardExpiryYear)) {
			if (log.isDebugEnabled())
				log.debug("The card expiry date is an expired date!");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	
	/**
	 * Validates the Card Issuer is in correct format.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card issuer is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardIssuer(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card holder");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardIssuer");
		String cardIssuerFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardIssuer = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardIssuerFieldName);

		// The length must be 1 to 100 characters, so an empty issuer fails here.
		Pattern pPattern = Pattern.compile("^[a-zA-z0-9 ]{1,100}$");
		Matcher mCardIssuer = pPattern.matcher(cardIssuer);

		if (!mCardIssuer.matches()) {
			if (log.isDebugEnabled())
				log.debug("The card issuer is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}
	
	/**
	 * Validates the Card Issue number is in correct format. An empty issue
	 * number is accepted.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card issue number is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardIssue(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card issue");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardIssue");
		String cardIssueFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardIssue = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardIssueFieldName);

		// An empty issue number is accepted without any pattern check. Otherwise one or two digits
		// are required, so "1" and "12" pass and "123" fails.
		if(!"".equals(cardIssue)){
			Pattern pPattern = Pattern.compile("^[0-9]{1,2}$");
			Matcher mCardIssue = pPattern.matcher(cardIssue);

			if (!mCardIssue.matches()) {
				if (log.isDebugEnabled())
					log.debug("The card issue is invalid");
				errors.add(field.getKey(), Resources.getActionMessage(request,
						validatorAction, field));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Validates the Card cv2 is in correct format.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card cv2 is valid, False
	 *         otherwise.
	 */

	public static boolean validateCardCv2(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {

		if (log.isDebugEnabled()) {
			log.debug("About to validate card cv2");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardCv2");
		String cardCv2FieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardCv2 = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardCv2FieldName);

		// Exactly three digits are required, so a four-digit value fails.
		Pattern pPattern = Pattern.compile("^[0-9]{3}$");
		Matcher mCv2 = pPattern.matcher(cardCv2);

		if (!mCv2.matches()) {
			if (log.isDebugEnabled())
				log.debug("The card cv2 is invalid");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}
	
	/**
	 * validates the credit card input, that is, <code>cardMonth</code> and
	 * <code>cardYear</code> fields in the correct format. Tests for null or
	 * empty values.
	 * 
	 * @param thisForm
	 *            The form that was submitted.
	 * @param validatorAction
	 *            Information about the current validation action being
	 *            performed.
	 * @param field
	 *            Information about the field currently being validated.
	 * @param errors
	 *            A place to keep the validation errors.
	 * @param request
	 *            The servlet request we are processing.
	 * @return boolean True if the card month and year are valid, False
	 *         otherwise.
	 */
	public static boolean validateByConcatMonthYear(Object thisForm,
			ValidatorAction validatorAction, Field field,
			ActionMessages errors, HttpServletRequest request) {
		if (log.isDebugEnabled()) {
			log.debug("About to validate card input");
		}

		Var validationParameter = field.getVar("formName");
		String formName = validationParameter.getValue();

		validationParameter = field.getVar("cardMonth");
		String cardMonthFieldName = validationParameter.getValue();

		validationParameter = field.getVar("cardYear");
		String cardYearFieldName = validationParameter.getValue();

		Object crossreferenceForm = request.getSession().getAttribute(formName);

		if (null == crossreferenceForm) {
			if (log.isDebugEnabled())
				log.debug("Null form");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String cardMonth = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardMonthFieldName);
		String cardYear = ValidatorUtils.getValueAsString(crossreferenceForm,
				cardYearFieldName);

		// Empty values are checked before null, and a null falls through to the next branch. Month
		// and year share one message.
		if (("").equals(cardMonth) || ("").equals(cardYear)) {
			if (log.isDebugEnabled())
				log.debug("Empty card month or year");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		} else if (cardMonth == null || cardYear == null) {
			if (log.isDebugEnabled())
				log.debug("Null card, month or year");
			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		String expressionStr = null;
		Pattern pattern = null;
		Matcher matcher = null;

		// Under matches() this accepts the same months as monthPattern, "01" to "12".
		expressionStr = "^[0][1-9]|10|11|12$";
		pattern = Pattern.compile(expressionStr);
		matcher = pattern.matcher(cardMonth);

		if (!matcher.matches()) {
			if (log.isDebugEnabled())
				log.debug("Card Month - No match");

			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		// Under matches() this accepts the same years as expiryYearPattern, "06" to "99".
		expressionStr = "^0[6-9]|[1-9][0-9]$";
		pattern = Pattern.compile(expressionStr);
		matcher = pattern.matcher(cardYear);

		if (!matcher.matches()) {
			if (log.isDebugEnabled())
				log.debug("Card Year - No match");

			errors.add(field.getKey(), Resources.getActionMessage(request,
					validatorAction, field));
			return false;
		}

		return true;
	}

	/**
	 * Returns true if the card has expired, that is, the month following the
	 * given expiry month and year has already started, otherwise returns false
	 * 
	 * @param monthYear
	 *            expiry month and year as MMYY
	 * @return boolean
	 */
	public static boolean isCardExpired(String monthYear) {
		// Each call reads the clock, so a result near a month boundary depends on when validation
		// runs.
		return isCardExpired(monthYear, new Date());
	}

	/**
	 * Compares against the instant passed in, so for a given MMYY the result depends only on that
	 * argument. The value needs at least four characters: two for the month, then two for the
	 * year.
	 */
	public static boolean isCardExpired(String monthYear, Date now) {
		String month = monthYear.substring(0, 2);
		int monthInt = Integer.parseInt(month);
		// Two-digit years always land in the 2000s, so "99" means 2099 and "00" means 2000.
		String year = "20" + monthYear.substring(2, 4);
		int yearInt = Integer.parseInt(year);

		// Only date, month and year are set below, so the hour, minute, second and millisecond
		// stay at the time the calendar was created.
		Calendar cal = new GregorianCalendar();
		// Day 1 exists in every month, so the chosen month cannot roll over. A day such as 31
		// combined with month 2 would land in March instead.
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, monthInt - 1);
		cal.set(Calendar.YEAR, yearInt);
		// Add on 1 more month, so it can continue to be used during the entire
		// expiry month
		cal.add(Calendar.MONTH, 1);

		Date expiryDate;

		// Example: "0325" gives month index 2 and year 2025, and the add above moves the calendar
		// to the first of April 2025. For "1225" the add rolls into January of 2026.
		expiryDate = cal.getTime();
		expiryDate = DateConverterUtil.convertDateToFlooredDate(expiryDate);
		// The card stays usable through its whole expiry month. It counts as expired only once the
		// comparison time passes the adjusted instant from DateConverterUtil.
		if (expiryDate.before(now)) {
			return true; // Card has expired
		} else {
			return false;
		}
	}

	/*
	 * Returns true if a credit card start month and year is set in the future,
	 * otherwise returns false
	 */
	public static boolean isStartDateInFuture(String monthYear) {
		// Expects MMYY with two digits in each part. validateCardStartDate checks both formats
		// before calling. A shorter string throws from substring, and non-digits throw from
		// parseInt.
		String month = monthYear.substring(0, 2);
		int monthInt = Integer.parseInt(month);
		String year = "20" + monthYear.substring(2, 4);
		int yearInt = Integer.parseInt(year);
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, monthInt - 1);
		cal.set(Calendar.YEAR, yearInt);
		// Both calendars keep today's time of day, and cal is built first. So a start month equal
		// to the current month is never after thisMonth and is not treated as future; only month
		// and year decide the result.
		Calendar thisMonth = new GregorianCalendar();
		thisMonth.set(Calendar.DATE, 1);
		Date startDate;
		Date nowDate;

		startDate = cal.getTime();
		nowDate = thisMonth.getTime();
		// A start date in any earlier month or year returns false, so only later months are
		// rejected.
		if (startDate.after(nowDate)) {
			return true; // start date is in the
			// future
		} else
			return false;
	}
}
