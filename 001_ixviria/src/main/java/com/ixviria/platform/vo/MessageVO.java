package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * @goal getter and setter methods common to incoming and outgoing messages
 * @description Mapped superclass of the message value objects: the id, the sender and the text of
 *              a message. Each subclass maps these columns on its own table.
 */
@MappedSuperclass
public class MessageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	protected Integer id;

	@Column(name = "sender")
	protected String from;

	@Column(name = "message")
	protected String message;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("from: ");
		sb.append(from);
		sb.append("message: ");
		sb.append(message);
		return sb.toString();
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFrom() {
		return this.from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
