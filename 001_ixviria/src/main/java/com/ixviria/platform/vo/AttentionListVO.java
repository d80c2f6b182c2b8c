package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * @goal Value object for a customer on the attention list
 * @description A customer (account number, msisdn stored without "+", name and brand) to follow up,
 *              with the status of the response and the latest message received from the customer.
 */
@Entity
@Table(name = "attention_list")
public class AttentionListVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The response status of an attention list entry, stored by name; a new entry awaits a response.
	 */
	public enum ResponseStatus {
		AWAITING_RESPONSE, RESPONDED, COMPLETED
	}

	@Id
	@GeneratedValue
	private int id;
	@Column(name = "msisdn")
	private String msisdn;
	@Column(name = "account_number")
	private String accountNumber;
	@Column(name = "name")
	private String name;
	@Column(name = "brand")
	private String brand;
	@Column(name = "response_status")
	private String responseStatus = ResponseStatus.AWAITING_RESPONSE.toString();
	@Column(name = "when_added")
	private Date whenAdded = new Date();
	@Column(name = "when_removed")
	private Date whenRemoved;
	@ManyToOne
	@JoinColumn(name = "fk_latest_incoming_message_id")
	private IncomingMessageVO latestIncomingMessageVO;

	public AttentionListVO() {
	}

	public int getId() {
		return this.id;
	}

	public String getMsisdn() {
		return this.msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setLatestIncomingMessageVO(IncomingMessageVO latestIncomingMessageVO) {
		this.latestIncomingMessageVO = latestIncomingMessageVO;
	}

}
