package com.ixviria.mpee.exception;

/**
 * We use RequeueableExceptions for those few cases in our listeners where a message should be
 * requeued should an exception occur.
 * 
 */
public class RequeueableException extends Exception
{
    public RequeueableException(String message)
    {
	super(message);
    }

    public RequeueableException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
