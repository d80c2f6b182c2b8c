package com.ixviria.platform.stripes.action;

import com.ixviria.platform.stripes.IxviriaActionBean;
import com.ixviria.platform.stripes.util.PagesHelper;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.UrlBinding;

/**
 * Shows the unauthorised page. This class has no constraints.
 */
@UrlBinding("/cr/Unauthorized.action")
public class UnauthorisedActionBean extends IxviriaActionBean {

	@Override
	public void preBind() {
		// no role constraints for this object
	}

	@DefaultHandler
	public Resolution getPage() {

		return PagesHelper.getForwardResolution("/jsp/common/Unauthorized.jsp",
				"/jsp/common/mobile/Unauthorized.jsp", getContext().isMobile());
	}

}
