/*
 * Maps one row of outgoing_message_recipients: one recipient string and the outgoing message it
 * belongs to, joined through fk_ogms_id. OutgoingMessageVO's recipient set is mapped by this
 * field.
 */
package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * @goal Value object for a recipient of an outgoing message
 * @description One recipient (msisdn) of an outgoing message.
 */
@Entity
@Table(name = "outgoing_message_recipients")
public class OutgoingMessageRecipientVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private int id;
	@ManyToOne
	@JoinColumn(name = "fk_ogms_id")
	private OutgoingMessageVO outgoingMessageVO;
	@Column(name = "recipient")
	private String recipient;

	/**
	 * This is the owning side of the link, so the fk_ogms_id column is written from this field and
	 * not from the message's set.
	 */
	public void setOutgoingMessageVO(OutgoingMessageVO outgoingMessageVO) {
		this.outgoingMessageVO = outgoingMessageVO;
	}

	public String getRecipient() {
		return this.recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

}
