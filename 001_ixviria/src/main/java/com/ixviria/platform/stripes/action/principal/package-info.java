/**
 * Marks this action package, which holds the principal summary popup bean, as deprecated.
 */
@Deprecated
package com.ixviria.platform.stripes.action.principal;
