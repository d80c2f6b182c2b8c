package com.ixviria.platform.vo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang.time.DurationFormatUtils;

public class MessageMonitoringLogVO implements Serializable {


	private static final long serialVersionUID = 1L;

	private int id;
	private String type;
	private Date whenSent;
	private Date whenReceived;
	private Date whenNotificationReceived;
	private String message;
	private String msisdn;
	private int monitoringId;
	private boolean delivered;

	/**
	 * Shared by all three formatted getters. The pattern has no year, so a value prints like "Mar
	 * 05 14:07:09", and the month abbreviation follows the default locale.
	 */
	private final static SimpleDateFormat dateTimeSDF = new SimpleDateFormat("MMM dd HH:mm:ss");


	public int getMonitoringId() {
		return monitoringId;
	}


	public void setMonitoringId(int monitoringId) {
		this.monitoringId = monitoringId;
	}


	public String getMsisdn() {
		return msisdn;
	}


	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public Date getWhenNotificationReceived() {
		return whenNotificationReceived;
	}

	/**
	 *
	 * @return whenNotificationReceivedFormatted returns formated notification received time 
	 * 		   or blank, if notification received is null.
	 */
	public String getWhenNotificationReceivedFormatted() {
		if (whenNotificationReceived == null) {
			return "";
		}
		return dateTimeSDF.format(whenNotificationReceived);
	}


	public void setWhenNotificationReceived(Date whenNotificationReceived) {
		this.whenNotificationReceived = whenNotificationReceived;
	}


	public Date getWhenReceived() {
		return whenReceived;
	}

	/**
	 *
	 * @return whenReceivedFormatted returns formatted received time 
	 * 		   or blank, if received is null.
	 */
	public String getWhenReceivedFormatted() {
		if (whenReceived == null) {
			return "";
		}
		return dateTimeSDF.format(whenReceived);
	}


	public void setWhenReceived(Date whenReceived) {
		this.whenReceived = whenReceived;
	}


	public Date getWhenSent() {
		return whenSent;
	}

	/**
	 *
	 * @return whenSentFormatted returns formatted sent time 
	 * 		   or blank, if sent time is null.
	 */
	public String getWhenSentFormatted() {
		if (whenSent == null) {
			return "";
		}
		return dateTimeSDF.format(whenSent);
	}


	public void setWhenSent(Date whenSent) {
		this.whenSent = whenSent;
	}

	/**
	 * If delivered calculates latency in form of days, hours, minutes, seconds.
	 *
	 * @return latencyFormatted returns latency in words, or blank if not delivered.
	 */
	public String getLatencyFormatted() {

		if (this.isDelivered()){

			// isDelivered has already checked that both dates are non-null. For example, 90,500 ms
			// becomes "1 minute 30 seconds", because leading and trailing zero units are dropped.
			long latencyMillis = whenReceived.getTime() - whenSent.getTime();
			return (DurationFormatUtils.formatDurationWords(latencyMillis, true, true));
		}

		return "";
	}

	/**
	 *
	 * @return latency in seconds or -1 if message not yet delivered
	 */
	public long getLatency() {

		if (this.isDelivered()){
			long latencyMillis = whenReceived.getTime() - whenSent.getTime();
			// Integer division truncates, so 1,999 ms gives 1.
			return latencyMillis / 1000;

		} else {
			return -1;
		}
	}

	/**
	 * A message is deemed delivered if it has a sent time and a received time
	 * later than the current date moved back to the year 2003.
	 * @return true if delivered
	 */
	public boolean isDelivered() {
		// This is the current date and time with only the year replaced by 2003. Month, day and
		// time of day stay as now, so the cut-off moves every time this is called.
		Calendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, 2003);
		// Only the two dates decide the result. The delivered flag set through setDelivered is not
		// read here.
		if (whenSent != null && whenReceived != null
				&& whenReceived.after(cal.getTime())	){
			return true;
		}
		return false;
	}


	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}



}
