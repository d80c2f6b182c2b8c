/*
 * Subclasses the Stripes DelegatingExceptionHandler, adding and overriding nothing.
 */
package com.ixviria.platform.stripes.exception;

import net.sourceforge.stripes.exception.DelegatingExceptionHandler;

public class DelegateExceptionHandler extends DelegatingExceptionHandler {
}
