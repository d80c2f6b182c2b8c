/*
 * Maps one row of failed_client_notifications, which ties a single SmsMtNotificationVO, through
 * the sms_mt_notification_id foreign key, to the time the row was logged.
 */
package com.ixviria.mpee.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name="failed_client_notifications")
public class FailedClientNotificationVO {
	
	@Id @GeneratedValue
	private int id;
	@OneToOne
	@JoinColumn(name="sms_mt_notification_id")
	private SmsMtNotificationVO smsMtNotificationVO;
	@Column(name="when_logged")
	private Date whenLogged;



	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public SmsMtNotificationVO getSmsMtNotificationVO() {
		return smsMtNotificationVO;
	}
	public void setSmsMtNotificationVO(SmsMtNotificationVO smsMtNotificationVO) {
		this.smsMtNotificationVO = smsMtNotificationVO;
	}
	
	public Date getWhenLogged() {
		return whenLogged;
	}
	/**
	 * Marked deprecated, so calls compile with a warning, but the date passed is still stored.
	 */
	@Deprecated
	public void setWhenLogged(Date whenLogged) {
		this.whenLogged = whenLogged;
	}

	
}
