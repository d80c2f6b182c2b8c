/**
 * Marks this Struts integration package as deprecated through a package annotation.
 */
@Deprecated
package com.ixviria.platform.struts;
