/*
 * JPA entity for one row of the blacklist table: an msisdn string, the time it was logged and an
 * integer reason code, keyed by a generated integer id. Callers either use the three-argument
 * constructor, which leaves id at 0 until the persistence provider assigns one, or use the
 * no-argument constructor and setters. toString lists all four fields on one line for logging.
 */
package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Value object for black listed msisdn's
 * @description Value object for black listed msisdn's.
 */
@Entity
@Table(name = "blacklist")
public class BlackListMsisdnVO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The provider's default generation strategy fills this on persist, so a new, unsaved object
	 * holds 0.
	 */
	@Id
	@GeneratedValue
	private int id;
	@Column(name="msisdn")
	private String msisdn;
	@Column(name="when_logged")
	private Date whenLogged;
	@Column(name="reason_code")
	private int reasonCode;
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" id: ");
		sb.append(id);
		sb.append(" msisdn: ");
		sb.append(msisdn);
		sb.append(" whenLogged: ");
		sb.append(whenLogged);
		sb.append(" reasonCode: ");
		sb.append(reasonCode);
		return sb.toString();
	}
	/**
	 * Sets everything but id, which stays 0 until the row is saved.
	 */
	public BlackListMsisdnVO(String msisdn, Date whenlogged, int reasonCode) {
		this.msisdn = msisdn;
		this.whenLogged = whenlogged;
		this.reasonCode = reasonCode;
	}
	/**
	 * JPA needs a no-argument constructor to build objects from loaded rows.
	 */
	public BlackListMsisdnVO() {
	}
	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsisdn() {
		return this.msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public int getReasonCode() {
		return this.reasonCode;
	}

	public void setReasonCode(int reasonCode) {
		this.reasonCode = reasonCode;
	}

	public Date getWhenLogged() {
		return this.whenLogged;
	}

	public void setWhenLogged(Date whenLogged) {
		this.whenLogged = whenLogged;
	}

}
