/*
 * Stand-in for the stripes-security add-on's StripesSecurityManager (a source-only download, not on
 * Maven Central): decides whether the current user is in one of the roles a @Secure names.
 */
package net.sourceforge.stripes.security.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.stripes.action.ActionBeanContext;

public interface StripesSecurityManager {

    boolean isUserInRole(List<String> roles, ActionBeanContext context);

    boolean isUserInRole(List<String> roles, HttpServletRequest request, HttpServletResponse response);
}
