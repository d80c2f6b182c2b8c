/*
 * Checked exception declared by the local service manager's sendMessageToServiceQueue for when no
 * provider is available.
 */
package com.ixviria.mpee.exception;

public class NoServiceProviderAvailableException extends Exception
{
    public NoServiceProviderAvailableException(String message)
    {
	super(message);
    }

    public NoServiceProviderAvailableException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
