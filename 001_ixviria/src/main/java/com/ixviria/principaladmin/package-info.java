/**
 * Marks the principaladmin package as deprecated through the package-level Deprecated annotation.
 */
@Deprecated
package com.ixviria.principaladmin;
