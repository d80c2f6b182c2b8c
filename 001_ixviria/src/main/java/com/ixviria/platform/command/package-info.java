/**
 * Marks the entire command package as deprecated via a package-level annotation.
 */
@Deprecated
package com.ixviria.platform.command;
