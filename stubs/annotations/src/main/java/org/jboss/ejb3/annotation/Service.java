/*
 * Stand-in for JBoss EJB3's org.jboss.ejb3.annotation.Service (jboss-ejb3-ext-api, whose
 * parent POM is not on Maven Central). The container stand-in reads it.
 */
package org.jboss.ejb3.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    String objectName() default "";
}
