package com.ixviria.platform.stripes.action;

import com.ixviria.platform.business.ApplicationInstanceService;
import com.ixviria.platform.business.ReportService;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.ApplicationInstanceVO;
import com.ixviria.util.DateConverterUtil;
import com.ixviria.util.HostVariableHelper;
import com.ixviria.util.InstanceHelper;
import com.ixviria.util.Properties;
import com.ixviria.util.PropertiesLoader;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.stripes.exception.StripesServletException;

import org.apache.log4j.Logger;

public class IxviriaActionBeanHelper {

	private final static Logger log = Logger.getLogger(IxviriaActionBeanHelper.class);

	
	
	/**
	 * Looks up the application instance id by the client name of the request.
	 * Returns -1 if no instance is found.
	 * @throws StripesServletException 
	 */
	public int getApplicationIdFromDatabase(final HttpServletRequest request) throws StripesServletException
	{
		

		final String clientName = HostVariableHelper.getClientNameFromRequest(request);
		ApplicationInstanceVO vo = null;
		try {
			
			vo = new ApplicationInstanceService().get(clientName);
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		}

		if (log.isDebugEnabled()) {
			log.debug("Checking application_instance table by client name/instance: " + clientName);

		}

		if (vo != null) {
			if (log.isDebugEnabled()) {
				log.debug("Found application instance id: " + vo.getId() + " from the database.");
			}

			return vo.getId();
		}

		return -1;

	}
	

	public int getApplicationInstanceIdFromServletContext(final HttpServletRequest request)
	{
		int idFromCtxt = -1;
		idFromCtxt = InstanceHelper.getInstanceIdFromServletContext(request);
		

		if (idFromCtxt != -1) {
			return idFromCtxt;
		}

		if (log.isDebugEnabled()) {
			log.debug("Cannot find the application id in the servlet context");
		}
		return -1;

	}

	public boolean isInstanceIdSet(Integer  idInt)
	{
		
		if (idInt != null && !idInt.equals(-1))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the sub application status from the application properties of from
	 * http session. Property is stored to session if it doesnt exist there.
	 * @throws StripesServletException 
	 */
	public String getSubApplicationEnabledStatus(String subApplicationName, int instanceId,
			final HttpServletRequest request) throws StripesServletException {
		String subAppStatus = null;
		String property = ("sub.application." + subApplicationName);

		// Check if the querying sub application is enabled for the particular
		// client.
		subAppStatus = (String) request.getSession().getAttribute("sub.application." + subApplicationName);

		if (!"".equals(subAppStatus) && subAppStatus != null) {
			return subAppStatus;
		} else if ("".equals(subAppStatus) || subAppStatus == null) {
			// check Load from system file

			try {
				Properties properties = PropertiesLoader.getProperties(instanceId);
				subAppStatus = properties.getProperty(property);
			} catch (IntegrationException ex) {
				throw new StripesServletException(ex);
			}
		}

		if (!"".equals(subAppStatus) && subAppStatus != null) {
			// got it from the properties, so set to session
			request.getSession().setAttribute(("sub.application." + subApplicationName), subAppStatus);
			return subAppStatus;
		} else if ("".equals(subAppStatus) || subAppStatus == null) {
			// could not obtain the property status of the specific inner module
			// hence log it
			log.warn("The property " + property + " is not set. Therefore, the sub application "
					+ subApplicationName + " will be enabled by defualt.");
			// to prevent null pointers, just enable the module and set the
			// property to enabled.
			subAppStatus = "true";
		}
		if (log.isDebugEnabled()) {
			log.debug("Setting to session: sub.application." + subApplicationName + " with status: " + subAppStatus);

		}
		request.getSession().setAttribute(("sub.application." + subApplicationName), subAppStatus);
		return subAppStatus;
	}

	
	/**
	 * Calculate the custom start and end search criteria dates for the usage action bean.
	 * @param interval (Could be a period description or the word custom)
	 */
	public Map<String, Date> calculateSearchCriteriaDates(String startStr, String endStr, String interval) {
		Map<String, Date> searchDates = new HashMap<String, Date>();

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date end = null;
		Date start = null;
		try {
			start = DateConverterUtil.formatLenientlyStringToDateddMMyyyy(startStr);
			end = DateConverterUtil.formatLenientlyStringToDateddMMyyyy(endStr);
		} catch (BusinessException ex) {
			log.error("Failed to format date." + ex);
		}

		if (interval != null && interval.equals("custom")) {
			if (log.isDebugEnabled()) {
				log.debug("Custom time interval, start: " + startStr + " end: " + endStr);
			}

			// need to set the start date to the floor of the start date
			start = DateConverterUtil.convertDateToFlooredDate(start);
			// end date is set to the ceiling of the date
			end = DateConverterUtil.convertDateToCeilingDate(end);
		} else if (interval != null) {
			// calculate the start and end points of the date
			List startEnd = ReportService.decodePeriodDescriptionIntoStartAndEndTimestamp(interval);
			Timestamp startTS = (Timestamp) startEnd.get(0);
			Timestamp endTS = (Timestamp) startEnd.get(1);

			start = new Date(startTS.getTime());
			end = new Date(endTS.getTime());
		}

		searchDates.put("start", start);
		searchDates.put("end", end);

		return searchDates;
	}

}
