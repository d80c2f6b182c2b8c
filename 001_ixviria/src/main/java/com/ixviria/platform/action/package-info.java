/**
 * Marks the whole com.ixviria.platform.action package as deprecated.
 */
@Deprecated
package com.ixviria.platform.action;
