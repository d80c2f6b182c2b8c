package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @goal Value object for one message of a conversation with an msisdn
 * @description Not an entity: MessageHistoryDAO builds it with HQL "select new MessageHistoryVO(from,
 *              recipient, message, whenLogged, type)" from the incoming messages (type "RECEIVED") and the
 *              outgoing message recipients (type "SENT").
 */
public class MessageHistoryVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String from;
	private String recipient;
	private String message;
	private Date logDate;
	private String type;

	public MessageHistoryVO(String from, String recipient, String message, Date logDate, String type) {
		this.from = from;
		this.recipient = recipient;
		this.message = message;
		this.logDate = logDate;
		this.type = type;
	}

	@Override
	public String toString() {
		return " type: " + type + " from: " + from + " recipient: " + recipient + " logDate: " + logDate
				+ " message: " + message;
	}

	public String getFrom() {
		return from;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @return when the message was logged
	 */
	public Date getLogDate() {
		return logDate;
	}

	/**
	 * @return "RECEIVED" for a message from the msisdn, "SENT" for one to it
	 */
	public String getType() {
		return type;
	}
}
