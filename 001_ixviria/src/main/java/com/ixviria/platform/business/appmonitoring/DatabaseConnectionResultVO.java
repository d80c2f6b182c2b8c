package com.ixviria.platform.business.appmonitoring;

import java.util.Date;

/**
 * @goal Value object for the result of checking the database connection
 * @description Filled by MonitoringUtil.getDatabaseConnectionResult from "select now(), version(), @@server_id";
 *              when the database can't be reached the connection is UNAVAILABLE and the exception holds the
 *              reason.
 */
public class DatabaseConnectionResultVO {

	private MonitoringUtil.ResourceStatus connection;
	private String exception;
	private String version;
	private Date now;
	private Integer serverId;

	public MonitoringUtil.ResourceStatus getConnection() {
		return connection;
	}

	public void setConnection(MonitoringUtil.ResourceStatus connection) {
		this.connection = connection;
	}

	/**
	 * @return the message of the failure, or null when the query worked
	 */
	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * @return the version of the database server
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the time on the database server
	 */
	public Date getNow() {
		return now;
	}

	public void setNow(Date now) {
		this.now = now;
	}

	public Integer getServerId() {
		return serverId;
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}
}
