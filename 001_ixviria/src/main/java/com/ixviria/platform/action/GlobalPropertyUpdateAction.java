/*
 * Struts action that casts the submitted form to GlobalPropertyForm, saves its properties value
 * object through a new PropertiesService, then runs GlobalPropertiesAction with the same mapping,
 * form, request and response before forwarding to "home". Any exception from these steps,
 * including from the second action after the save has already happened, is logged and leads to
 * "failure".
 */
package com.ixviria.platform.action;

import com.ixviria.Log;
import com.ixviria.platform.business.PropertiesService;
import com.ixviria.platform.form.GlobalPropertyForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GlobalPropertyUpdateAction extends Action
{
    private static final Logger log = Log.getLogger(GlobalPropertyUpdateAction.class);

    /** {@inheritDoc} */
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
		try
		{
		    // Update the properties
			GlobalPropertyForm propertiesForm = (GlobalPropertyForm)form;
			PropertiesService service = new PropertiesService();
			service.update(propertiesForm.getPropertiesVO());

			// update the global properties now
			new GlobalPropertiesAction().execute(mapping, form, request, response);

			// The forward returned by GlobalPropertiesAction is discarded, so only this "home"
			// forward picks the next page.
			return mapping.findForward("home");
		}
		catch (Exception ex)
		{
		    log.error("Failed.", ex);
		    return mapping.findForward("failure");
		}
	}
}
