package com.ixviria.platform.form;

import com.ixviria.platform.report.Report;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form Bean for reports
 */
public class ReportOptionsForm extends ValidatorForm {
	private String interval = "lastmonth";
	private String customStartDate = yesterday;
	private String customEndDate = ReportOptionsForm.today;
	private String method;
	private String displayMode = "tables";
	private int pageSize = 20;
	private HashMap reportMap = new HashMap();

	private static String today, yesterday;
	
	static {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(new Date());
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		today = sdf.format(cal.getTime());
		cal.add(Calendar.DATE, -1); // Yesterday
		yesterday = sdf.format(cal.getTime());
	}
	
	/**
	 * @return the customEndDate
	 */
	public String getCustomEndDate() {
		if (customEndDate == null) {
			customEndDate = today;
		}
		return customEndDate;
	}

	/**
	 * @param customEndDate the customEndDate to set
	 */
	public void setCustomEndDate(String customEndDate) {
		this.customEndDate = customEndDate;
	}

	/**
	 * @return the customStartDate
	 */
	public String getCustomStartDate() {
		if (customStartDate == null) {
			customStartDate = yesterday;
		}
		return customStartDate;
	}

	/**
	 * @param customStartDate the customStartDate to set
	 */
	public void setCustomStartDate(String customStartDate) {
		this.customStartDate = customStartDate; 
	}

	/**
	 * @return the interval
	 */
	public String getInterval() {
		return interval;
	}

	/**
	 * @param interval the interval to set
	 */
	public void setInterval(String interval) {
		this.interval = interval;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method the method to set
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @return the reportMap
	 */
	public HashMap<String, Report> getReportMap() {
		return reportMap;
	}

	/**
	 * @param reportMap the reportMap to set
	 */
	public void setReportMap(HashMap<String, Report> reportMap) {
		this.reportMap = reportMap;
	}

	/**
	 * @return the displayMode
	 */
	public String getDisplayMode() {
		return displayMode;
	}

	/**
	 * @param displayMode the displayMode to set
	 */
	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

}
