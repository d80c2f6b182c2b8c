/*
 * Maps one row of the sms_mo table: an inbound message with its msisdn and originating address,
 * text, operator id, encoding, message class, user data header and two timestamps. It is a plain
 * holder with getters and setters and no equals or hashCode, so instances compare by object
 * identity.
 */
package com.ixviria.mpee.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "sms_mo")
public class SmsMoVO {

	@Id @GeneratedValue
	private int id;
	@Column
	private String msisdn;
	@Column(name="originating_address")
	private String originatingAddress;
	@Column(name="message")
	private String message;
	/**
	 * A primitive int, so an operator that was never set reads as 0 rather than null.
	 */
	@Column(name="operator_id")
	private int operatorId;
	@Column(name="encoding")
	private String encoding;
	@Column(name="message_class")
	private String messageClass;
	@Column(name="user_data_header")
	private String userDataHeader;
	@Column(name="when_received")
	private Date whenReceived;
	@Column(name="when_logged")
	private Date whenLogged;

	public int getId() {
		return id;
	}

	public void setId( int id ) {
		this.id = id;
	}

	public String getOriginatingAddress() {
		return this.originatingAddress;
	}

	public void setOriginatingAddress( String originatingAddress ) {
		this.originatingAddress = originatingAddress;
	}

	public Date getWhenLogged() {
		return whenLogged;
	}
	/**
	 * Deprecated, so callers get a compiler warning, but the date passed is still stored.
	 */
	@Deprecated
	public void setWhenLogged(Date whenLogged) {
		this.whenLogged = whenLogged;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage( String message ) {
		this.message = message;
	}

	public String getMsisdn() {
		return this.msisdn;
	}

	public void setMsisdn( String msisdn ) {
		this.msisdn = msisdn;
	}

	public String getEncoding() {
		return this.encoding;
	}

	public void setEncoding( String encoding ) {
		this.encoding = encoding;
	}

	public String getMessageClass() {
		return this.messageClass;
	}

	public void setMessageClass( String messageClass ) {
		this.messageClass = messageClass;
	}

	public int getOperatorId() {
		return this.operatorId;
	}

	public void setOperatorId( int operatorId ) {
		this.operatorId = operatorId;
	}

	public Date getWhenReceived() {
		return whenReceived;
	}

	public void setWhenReceived(Date whenReceived) {
		this.whenReceived = whenReceived;
	}

	public String getUserDataHeader() {
		return userDataHeader;
	}

	public void setUserDataHeader(String userDataHeader) {
		this.userDataHeader = userDataHeader;
	}

	/**
	 * Appends labels and values with no separator and covers only four fields. For id 7,
	 * originatingAddress null, msisdn "123" and whenLogged null, it yields "id:
	 * 7originatingAddress: nullmsisdn: 123whenLogged: null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id: "); sb.append(id);
		sb.append("originatingAddress: "); sb.append(originatingAddress);
		sb.append("msisdn: "); sb.append(msisdn);
		sb.append("whenLogged: "); sb.append(whenLogged);
		return sb.toString();
	}
}
