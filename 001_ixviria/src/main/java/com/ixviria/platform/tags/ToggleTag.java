package com.ixviria.platform.tags;

import com.ixviria.Log;
import com.ixviria.platform.vo.ToggleDataVO;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

/**
 * Toggle tag with a simple mechanism to set a home item, i.e. make top
 * level tab active by default.
 */
public class ToggleTag extends BodyTagSupport {

	private static final Logger log = Log.getLogger(ToggleTag.class);

	protected String refresh;

	protected String show;

	protected String homeItem;

	protected Object principal;

	/**
	 * @return the show
	 */
	public String getShow() {
		return show;
	}

	/**
	 * @param show
	 *            the show to set
	 */

	public void setShow(String show) {

		this.show = show;

	}

	/**
	 * @return the refresh
	 */

	public String getRefresh() {

		return refresh;

	}

	/**
	 * @param refresh
	 *            the refresh to set
	 */

	public void setRefresh(String refresh) {

		this.refresh = refresh;

	}

	public int doStartTag() throws JspException {
		// The VO is created once per session, so the later lookups in this method and in
		// refreshToggleDataOnSession do not get null.
		if (getToggleDataVOFromSession() == null) {
			initialiseToggleDataOnSession();

		}
		HttpServletRequest request = ((HttpServletRequest) pageContext
				.getRequest());
		String toggle = request.getParameter("toggle");
		// A non-empty refresh attribute puts the tag in refresh mode: it updates the session state
		// from the request and never renders the body, and show is ignored.
		if ("".equals(refresh) || refresh == null) {
			if (show != null && !"".equals(show)) {
	
				// The body is rendered only while the toggle named by show is active.
				if (getToggleDataVOFromSession().isToggleAlreadyActive(show)) {
					return EVAL_BODY_TAG;
				} else {
					return SKIP_BODY;
				}
			} else {
				log.error("You must use attributes [ refresh | show ] with the toggle tag");
				return SKIP_BODY;
			}
		} else {
			//refresh
			refreshToggleDataOnSession(toggle,isUnique(request.getParameter("unique")));
			return SKIP_BODY;
		}
		
	}

	/**
	 * Only the exact, case-sensitive value "true" makes a toggle unique; null or any other value
	 * does not.
	 */
	private boolean isUnique(String unique) {
		if(unique == null)
			return false;
		
		if(unique.equals("true"))
			return true;
		
		return false;
	}

	public int doAfterBody() throws JspException {
		try {
			String bodyContent = this.getBodyContent().getString();
			JspWriter out = this.getBodyContent().getEnclosingWriter();
			out.print(bodyContent);
		} catch (IOException e) {
			throw new JspException(e);
		}

		// Returning SKIP_BODY after copying the buffered body out means the body is evaluated
		// once.
		return SKIP_BODY;
	}

	/**
	 * Initialises the VO on the HttpSession.
	 */
	private void initialiseToggleDataOnSession() {
		HttpSession session = pageContext.getSession();
		// The new VO starts with homeItem active when one is set; this runs only while no VO is in
		// the session, so homeItem has no effect once the VO exists.
		ToggleDataVO toggleDataVO = new ToggleDataVO();

		//default home item if available
		if(homeItem != null)
			toggleDataVO.setToggle(homeItem);

		session.setAttribute("toggleDataVOSessionKey", toggleDataVO);
	}

	/**
	 * Refresh the VO to reflect current user toggle preferences.
	 * 
	 * @param toggle
	 */
	private void refreshToggleDataOnSession(String toggle, boolean unique) {
		// A missing or empty toggle parameter leaves the session state unchanged.
		if ("".equals(toggle) || toggle == null)
			return;

		HttpSession session = pageContext.getSession();
		ToggleDataVO toggleDataVO = getToggleDataVOFromSession();
		// Selecting an active toggle again turns it off, except for unique toggles, which stay on.
		if (toggleDataVO.isToggleAlreadyActive(toggle)) {
			if(!unique)
				//don't allow toggle to be removed unless non unique type
				toggleDataVO.removeToggle(toggle);
		} else {
			if(unique)
				toggleDataVO.setToggle(toggle,true);
			else
				toggleDataVO.setToggle(toggle);
		}
		session.setAttribute("toggleDataVOSessionKey", toggleDataVO);
	}

	/**
	 * obtain VO from HttpSession.
	 * 
	 * @return
	 */
	private ToggleDataVO getToggleDataVOFromSession() {
		HttpSession session = pageContext.getSession();
		ToggleDataVO toggleDataVO = (ToggleDataVO) session
				.getAttribute("toggleDataVOSessionKey");
		return toggleDataVO;
	}

	/**
	 * Returns home item.
	 * 
	 * @return
	 */
	public String getHomeItem() {
		return homeItem;
	}

	/**
	 * Set home item.
	 */
	public void setHomeItem(String homeItem) {
		this.homeItem = homeItem;
	}
}
