/*
 * Stand-in for JBoss EJB3's org.jboss.ejb3.annotation.Management (jboss-ejb3-ext-api, whose
 * parent POM is not on Maven Central): marks the management interface of a @Service bean.
 */
package org.jboss.ejb3.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Management {
    Class<?> value() default void.class;
}
