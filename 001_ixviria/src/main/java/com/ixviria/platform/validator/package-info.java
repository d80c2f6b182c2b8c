/**
 * Marks the whole validator package as deprecated through its package annotation.
 */
@Deprecated
package com.ixviria.platform.validator;
