/*
 * Maps one row of sms_mt_notifications: a notification for an outbound message that records its
 * status text, message count, timestamps, send attempts and whether the client accepted it. Each
 * row eagerly loads the SmsMtVO it refers to and may link a StatusCodeVO, and the messaging
 * provider is stored by enum name. compareTo orders rows by primary key, while equals and hashCode
 * stay those of Object.
 */
package com.ixviria.mpee.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name="sms_mt_notifications")
public class SmsMtNotificationVO implements Comparable<SmsMtNotificationVO> {
	
	/**
	 * Shared status text. The field is static and not final, so a read returns whatever value was
	 * last assigned.
	 */
	public static String STATUS_DELIVERED = "DELIVERED";
	
	@Id @GeneratedValue
	private int id;
	@Column(name="order_id")
	private String orderId;
	@Column
	private String status;
	/**
	 * An Integer wrapper, so the column may be null, and unboxing a null getMessageId to int
	 * throws NullPointerException.
	 */
	@Column(name="message_id")
	private Integer messageId;
	@Column
	private String msisdn;
	@Column(name="number_of_messages")
	private int noOfMessages;
	@Column(name="when_notified")
	private Date whenNotified;
	@Column(name="when_logged")
	private Date whenLogged;
	@Column(name="last_send_attempt")
	private Date lastSendAttempt;
	/**
	 * A Boolean wrapper, so null is a third value besides true and false.
	 */
	@Column(name="accepted_by_client")
	private Boolean acceptedByClient;
	@Column(name="send_attempts")
	private int sendAttempts;
	/**
	 * Many notifications may point to one SmsMtVO through fk_lgmt_id, and EAGER loads that row
	 * whenever a notification is loaded.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="fk_lgmt_id")
	private SmsMtVO smsMtVO;
	@Column(name="third_party_reason")
	private String thirdPartyReason;
	/**
	 * Stored as the constant's name, so renaming a MessagingProviderEnum constant stops existing
	 * rows from reading back, while reordering the constants does not affect them.
	 */
	@Column(name="messaging_provider")
	@Enumerated(EnumType.STRING)
	private MessagingProviderEnum messagingProvider;
	@OneToOne
	@JoinColumn(name="status_code_id")
	private StatusCodeVO statusCodeVO;
	
	
	public String getThirdPartyReason() {
		return thirdPartyReason;
	}

	public StatusCodeVO getStatusCodeVO() {
		return statusCodeVO;
	}
	

	public MessagingProviderEnum getMessagingProvider() {
		return messagingProvider;
	}

	public void setMessagingProvider(MessagingProviderEnum messagingProvider) {
		this.messagingProvider = messagingProvider;
	}

	public void setStatusCodeVO(StatusCodeVO statusCodeVO) {
		this.statusCodeVO = statusCodeVO;
	}

	public void setThirdPartyReason(String thirdPartyReason) {
		this.thirdPartyReason = thirdPartyReason;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getMsisdn() {
		return msisdn;
	}
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Date getWhenLogged() {
		return whenLogged;
	}
	@Deprecated
	public void setWhenLogged(Date whenLogged) {
		this.whenLogged = whenLogged;
	}
	public SmsMtVO getSmsMtVO() {
		return smsMtVO;
	}
	public void setSmsMtVO(SmsMtVO smsMtVO) {
		this.smsMtVO = smsMtVO;
	}
	public Boolean getAcceptedByClient() {
		return acceptedByClient;
	}
	public void setAcceptedByClient(Boolean acceptedByClient) {
		this.acceptedByClient = acceptedByClient;
	}
	public Date getLastSendAttempt() {
		return lastSendAttempt;
	}
	public void setLastSendAttempt(Date lastSendAttempt) {
		this.lastSendAttempt = lastSendAttempt;
	}
	public Integer getMessageId() {
		return messageId;
	}
	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}
	public int getNoOfMessages() {
		return noOfMessages;
	}
	public void setNoOfMessages(int noOfMessages) {
		this.noOfMessages = noOfMessages;
	}

	public int getSendAttempts() {
		return sendAttempts;
	}

	public void setSendAttempts(int sendAttempts) {
		this.sendAttempts = sendAttempts;
	}
	
	/**
	 * Appends statusCodeVO through String.valueOf, which gives its own toString, or "null" when no
	 * status code is linked.
	 */
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("id: "); sb.append(id);
		sb.append(" orderId: "); sb.append(orderId);
		sb.append(" statusCodeVO: "); sb.append(statusCodeVO);
		return sb.toString();
	}

	
	/**
	 * Orders by id ascending using comparisons instead of subtraction, which cannot overflow: id
	 * Integer.MAX_VALUE against -1 returns 1. It returns 0 for equal ids even though equals is
	 * identity-based, so a TreeSet keeps only one of two instances that share an id. A null
	 * argument throws NullPointerException.
	 */
	public int compareTo(SmsMtNotificationVO vo) {
		if (id > vo.id) return 1;
		if (id < vo.id) return -1;
		return 0;
	}



	public Date getWhenNotified() {
		return whenNotified;
	}

	public void setWhenNotified(Date whenNotified) {
		this.whenNotified = whenNotified;
	}

	
}
