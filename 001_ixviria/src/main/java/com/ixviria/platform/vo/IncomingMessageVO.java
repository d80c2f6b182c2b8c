/*
 * JPA entity for a row of incoming_messages that extends the inherited from, message and id fields
 * with a recipient, a logged time and the optional id of an outgoing message being replied to.
 * getClone builds a copy field by field through setters, and toString appends this class's fields
 * after the parent's text. Mapping annotations sit on the fields, so the provider reads and writes
 * fields directly rather than through these accessors.
 */
package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * @goal getter and setter methods for incoming messages
 * @description POJO class for incoming message
 */
@Entity
@Table(name = "incoming_messages")
public class IncomingMessageVO extends MessageVO implements Serializable{

	
	private static final long serialVersionUID = 1L;

	@Column(name = "recipient")
	private String recipient;

	@Column(name = "when_logged")
	private Date whenLogged;

	/**
	 * Boxed Integer, so a message that answers no outgoing message can hold null in fk_ogms_id.
	 */
	@Column(name = "fk_ogms_id")
	private Integer outgoingMessageBeingRepliedToId;

	/**
	 * Clones the value object fields, including <code>id</code>.
	 * @return a copy of this value object
	 */
	public IncomingMessageVO getClone() {
		// Copies references only, so the clone and the original share the same mutable Date object
		// for whenLogged.
		IncomingMessageVO incomingMessageVO = new IncomingMessageVO();
		incomingMessageVO.setFrom(from);
		incomingMessageVO.setId(id);
		incomingMessageVO.setMessage(message);
		incomingMessageVO.setOutgoingMessageBeingRepliedToId(outgoingMessageBeingRepliedToId);
		incomingMessageVO.setRecipient(recipient);
		incomingMessageVO.setWhenLogged(whenLogged);
		return incomingMessageVO;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The parent's text comes first; the labels below are appended with no separating spaces.
		sb.append(super.toString());
		sb.append("id: ");
		sb.append(id);
		sb.append("recipient: ");
		sb.append(recipient);
		sb.append("whenLogged: ");
		sb.append(whenLogged);
		return sb.toString();
	}
	
	

	

	public String getRecipient() {
		return this.recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public Date getWhenLogged() {
		return this.whenLogged;
	}

	public void setWhenLogged(Date whenLogged) {
		this.whenLogged = whenLogged;
	}

	public Integer getOutgoingMessageBeingRepliedToId() {
		return outgoingMessageBeingRepliedToId;
	}

	public void setOutgoingMessageBeingRepliedToId(Integer outgoingMessageBeingRepliedToId) {
		this.outgoingMessageBeingRepliedToId = outgoingMessageBeingRepliedToId;
	}

}
