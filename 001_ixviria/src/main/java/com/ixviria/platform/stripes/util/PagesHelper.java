/*
 * Chooses between a desktop and a mobile page path from a flag and wraps the chosen path in a
 * Stripes forward or redirect resolution; both factory methods use the same selector.
 */
package com.ixviria.platform.stripes.util;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.RedirectResolution;

public class PagesHelper {

    public static String getResolutionPathItCouldBeMobile(String jspPath, String mobileJspPath,
            boolean isMobile) {
        String resolution = jspPath;
        // When isMobile is true the mobile path is used even if it is null; otherwise jspPath is
        // returned unchanged.
        if (isMobile) {
            resolution = mobileJspPath;
        }
        return resolution;
    }

    public static ForwardResolution getForwardResolution(String jspPath, String mobileJspPath, boolean isMobile) {
        return new ForwardResolution(getResolutionPathItCouldBeMobile(jspPath, mobileJspPath, isMobile));
    }

    public static RedirectResolution getRedirectResolution(String jspPath, String mobileJspPath, boolean isMobile) {
        return new RedirectResolution(getResolutionPathItCouldBeMobile(jspPath, mobileJspPath, isMobile));
    }

}
