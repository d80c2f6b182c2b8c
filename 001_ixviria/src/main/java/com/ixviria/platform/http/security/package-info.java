/**
 * Marks this security package deprecated; javac raises no warnings for package deprecation.
 */
@Deprecated
package com.ixviria.platform.http.security;
