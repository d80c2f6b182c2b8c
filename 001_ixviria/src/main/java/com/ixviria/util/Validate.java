package com.ixviria.util;

public abstract class Validate {
	
	// Alphanumeric
	public static final String ALPHANUMERIC = "/^[\\w\\s,.;:'@#~\\-_+=!\"£$%&*()?/^><|\\[\\]{}]+$/";
	
	// Alphanumeric with no spaces
	public static final String ALPHANUMERIC_NO_SPACES = "/^[\\w,.;:'@#~\\-_+=!\"£$%&*()?/^><|\\[\\]{}]+$/";
	
	// Valid Email address
	public static final String EMAIL_ADDRESS = "/^[\\w\\_\\-\\.]+\\@[\\w\\_\\-]+\\.[\\w\\_\\-\\.]+$/";
	
	// Valid telephone number, may start with '+' & can contain spaces, () & -
	public static final String PHONE_NUMBER = "/^\\+?[\\d \\-\\(\\)]+$/";
	
	// Valid positive integer
	public static final String INTEGER = "/^\\d+$/";
	
	// Valid floating number
	public static final String FLOAT = "/^\\d+\\.\\d+$/";
	
	// Valid decimal number
	public static final String DECIMAL = "/^\\d*\\.?\\d*$/";
	
	// Valid dd/mm/yyyy date
	public static final String DATE_DDMMYYYY = "!^\\d{1,2}/\\d{1,2}/\\d{4}$!";
	
	// Valid http url
	public static final String HTTP = "/^http://([[:alnum:]/\n+-=%&:_.~?]+[#[:alnum:]+]*)+$/";
	
}
