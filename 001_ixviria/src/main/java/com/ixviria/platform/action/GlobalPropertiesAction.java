package com.ixviria.platform.action;

import com.ixviria.Log;
import com.ixviria.platform.form.GlobalPropertyForm;
import com.ixviria.platform.vo.IxviriaClientEnum;
import com.ixviria.util.PropertiesLoader;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Reloads the properties cached by PropertiesLoader from the database at once, rather than at their next
 * timed update, so that a property just changed takes effect: the global properties, and those of each
 * client instance and of the instance of the form's property, which hold the global ones too. Instances whose
 * properties were never loaded are left alone.
 */
public class GlobalPropertiesAction extends Action
{
    private static final Logger log = Log.getLogger(GlobalPropertiesAction.class);

    /** {@inheritDoc} */
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
		Set<Integer> instances = new LinkedHashSet<Integer>();
		for (IxviriaClientEnum client : IxviriaClientEnum.values())
		{
			instances.add(client.getId());
		}
		if (form instanceof GlobalPropertyForm)
		{
			instances.add(((GlobalPropertyForm) form).getPropertyInstance());
		}
		instances.remove(PropertiesLoader.GLOBAL);

		PropertiesLoader.refreshAllPropertiesFromDatabase();
		for (Integer instance : instances)
		{
			PropertiesLoader.refreshPropertiesFromDatabase(instance);
		}
		if (log.isDebugEnabled())
		{
			log.debug("Reloaded the global properties and those of instances " + instances);
		}
		return mapping == null ? null : mapping.findForward("home");
	}
}
