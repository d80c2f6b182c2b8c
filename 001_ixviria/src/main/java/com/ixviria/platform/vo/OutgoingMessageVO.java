package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * @goal getter and setter methods for outgoing messages
 * @description POJO class for an outgoing message and its recipients. The recipients are loaded with
 *              the message, as they are read after the DAO call has returned.
 */
@Entity
@Table(name = "outgoing_messages")
public class OutgoingMessageVO extends MessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "recipient")
	private String recipient;

	@Column(name = "when_logged")
	private Date whenLogged;

	@OneToMany(mappedBy = "outgoingMessageVO", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@Fetch(FetchMode.SELECT)
	private Set<OutgoingMessageRecipientVO> outgoingMessageRecipientVos = new HashSet<OutgoingMessageRecipientVO>();

	public void setWhenLogged(Date whenLogged) {
		this.whenLogged = whenLogged;
	}

	public Set<OutgoingMessageRecipientVO> getOutgoingMessageRecipientVos() {
		return this.outgoingMessageRecipientVos;
	}

	public void setOutgoingMessageRecipientVos(Set<OutgoingMessageRecipientVO> outgoingMessageRecipientVos) {
		this.outgoingMessageRecipientVos = outgoingMessageRecipientVos;
	}

}
