/*
 * Checked exception built from a message string alone, which callers must catch or declare.
 */
package com.ixviria.platform.business.batch;

public class MissingMandatoryDataException extends Exception{

	private static final long serialVersionUID = 1L;

	public MissingMandatoryDataException(String message) {
        super(message);
    } // end Constructor

} // end Class
