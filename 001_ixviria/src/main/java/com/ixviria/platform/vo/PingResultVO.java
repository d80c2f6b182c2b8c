package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Value object for the result of a ping
 * @description The result of posting a ping to a monitored URL: how long it took, the response code
 *              and body, and whether the service is up.
 */
@Entity
@Table(name = "ping_results")
public class PingResultVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private int id;
	@Column(name = "url")
	private String url;
	@Column(name = "ping_time")
	private long pingTime;
	@Column(name = "is_service_up")
	private boolean isServiceUp;
	@Column(name = "when_logged")
	private Date whenLogged;
	@Column(name = "response_code")
	private int responseCode;
	@Column(name = "body")
	private String body;

	public PingResultVO() {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPingTime(long pingTime) {
		this.pingTime = pingTime;
	}

	public void setIsServiceUp(boolean isServiceUp) {
		this.isServiceUp = isServiceUp;
	}

	public void setWhenLogged(Date whenLogged) {
		this.whenLogged = whenLogged;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
