/*
 * Stand-in for the stripes-security add-on's @Secure (a source-only download, not on Maven Central):
 * an action bean class or event handler runs only for a user in one of the comma separated roles.
 */
package net.sourceforge.stripes.security.action;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
@Inherited
public @interface Secure {
    String roles();
}
