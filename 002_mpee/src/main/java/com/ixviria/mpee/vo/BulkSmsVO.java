/*
 * Maps one row of the bulk_sms table: a single recipient within a bulk batch, with its own message
 * text, four custom field values, queue flag and date, and two third-party identifier strings.
 * Each row holds the foreign key to its BulkSmsBatchVO, so a message is linked to a batch by
 * setting bulkSmsBatchVO here. The class keeps Object's equals and hashCode, so the batch's
 * bulkSmsVO set matches members by object identity, not by id.
 */
package com.ixviria.mpee.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name="bulk_sms")
public class BulkSmsVO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Text markers, one for each custom field number. Nothing in this class substitutes them into
	 * message text.
	 */
	public static final String CUSTOM_FIELD_1_TAG = "#1#";

	public static final String CUSTOM_FIELD_2_TAG = "#2#";

	public static final String CUSTOM_FIELD_3_TAG = "#3#";

	public static final String CUSTOM_FIELD_4_TAG = "#4#";
	
	@Id @GeneratedValue
	private int id;
	@Column
	private String recipient;
	/**
	 * This is a Boolean wrapper, so the column may hold null as well as true or false, and callers
	 * that unbox getSentToQueue must handle null.
	 */
	@Column(name="sent_to_queue")
	private Boolean sentToQueue;
	@Column(name="date_sent_to_queue")
	private Date dateSentToQueue;
	@Column(name="third_party_identifier")
	private String thirdPartyIdentifier;
	@Column(name="third_party_file_id")
	private String thirdPartyFileId;
	
	/**
	 * This is the owning side of the batch link, and the bulk_sms_batch_id column is written from
	 * this field. With no fetch setting, JPA's default for a many-to-one is eager, so the batch
	 * loads with each message.
	 */
	@ManyToOne
	@JoinColumn(name="bulk_sms_batch_id")
	private BulkSmsBatchVO bulkSmsBatchVO;
	
	@Column(name="custom_field_1")
	private String customField1;
	
	@Column(name="custom_field_2")
	private String customField2;

	@Column(name="custom_field_3")
	private String customField3;
	
	@Column(name="custom_field_4")
	private String customField4;

	@Column(name="message")
	private String message;
	
	public String getCustomField3() {
		return customField3;
	}
	public void setCustomField3(String customField3) {
		this.customField3 = customField3;
	}
	public String getCustomField4() {
		return customField4;
	}
	public void setCustomField4(String customField4) {
		this.customField4 = customField4;
	}
	public Date getDateSentToQueue() {
		return dateSentToQueue;
	}
	public void setDateSentToQueue(Date dateSentToQueue) {
		this.dateSentToQueue = dateSentToQueue;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRecipient() {
		return recipient;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	public Boolean getSentToQueue() {
		return sentToQueue;
	}
	public void setSentToQueue(Boolean sentToQueue) {
		this.sentToQueue = sentToQueue;
	}
	public String getThirdPartyIdentifier() {
		return thirdPartyIdentifier;
	}
	public void setThirdPartyIdentifier(String thirdPartyIdentifier) {
		this.thirdPartyIdentifier = thirdPartyIdentifier;
	}
	public String getCustomField1() {
		return customField1;
	}
	public void setCustomField1(String customField1) {
		this.customField1 = customField1;
	}
	
	/**
	 * Omits message, thirdPartyFileId and the batch reference, so logging a message does not print
	 * its batch.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id: " + id);
		sb.append(", ");
		sb.append("recipient: " + recipient);
		sb.append(", ");
		sb.append("sentToQueue: " + sentToQueue);
		sb.append(", ");
		sb.append("dateSentToQueue: " + dateSentToQueue);
		sb.append(", ");
		sb.append("thirdPartyIdentifier: " + thirdPartyIdentifier);
		sb.append(", ");
		sb.append("customField1: " + customField1);
		sb.append(", ");
		sb.append("customField2: " + customField2);
		sb.append(", ");
		sb.append("customField3: " + customField3);
		sb.append(", ");
		sb.append("customField4: " + customField4);
		return sb.toString();
	}
	
	public BulkSmsBatchVO getBulkSmsBatchVO() {
		return bulkSmsBatchVO;
	}
	public void setBulkSmsBatchVO(BulkSmsBatchVO bulkSmsBatchVO) {
		this.bulkSmsBatchVO = bulkSmsBatchVO;
	}
	public String getCustomField2() {
		return customField2;
	}
	public void setCustomField2(String customField2) {
		this.customField2 = customField2;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getThirdPartyFileId() {
		return thirdPartyFileId;
	}
	public void setThirdPartyFileId(String thirdPartyFileId) {
		this.thirdPartyFileId = thirdPartyFileId;
	}

}
