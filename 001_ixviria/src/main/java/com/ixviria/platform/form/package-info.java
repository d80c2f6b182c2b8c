/**
 * Marks this form package deprecated; javac raises no warnings for package deprecation.
 */
@Deprecated
package com.ixviria.platform.form;
