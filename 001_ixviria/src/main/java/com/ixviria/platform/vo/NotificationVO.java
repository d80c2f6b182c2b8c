package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * <b>Description:</b><br>
 * 		Notification VO<br>
 *
 **/

@Entity 
@Table(name = "outgoing_message_notifications")
public class NotificationVO implements Serializable {

	
	private static final long serialVersionUID = 1L;


	/**
	 * The delivery status for a message is unknown until we receive a notification from the operator.
	 * Also we may be including failure reason code information for unsuccessful deliveries.
	 */
	public enum MESSAGE_DELIVERY_STATUS{DELIVERED, FAILED, BUFFERRED}
	
	@Id @GeneratedValue
	private int id;
		
	/**
	 * Loaded together with the notification. toString reads its id and prints "null" when no
	 * message is linked.
	 */
	@OneToOne(fetch = FetchType.EAGER) @JoinColumn (name = "fk_ogms_id")
	OutgoingMessageVO outgoingMessageVO;

	@Column
	private String recipient;

	@Column(name = "order_id")
	private String orderId;

	@Column(name = "when_received")
	private Date whenReceived;

	@Column
	private String status;

	@Column(name = "status_code")
	private String statusCode;

	/**
	 * The reason for non-delivery to quick access the reason for a failure.
	 */
	private transient String reason ="";



	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}


	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * @return the outgoingMessageVO
	 */
	public OutgoingMessageVO getOutgoingMessageVO() {
		return outgoingMessageVO;
	}


	/**
	 * @param outgoingMessageVO the outgoingMessageVO to set
	 */
	public void setOutgoingMessageVO(OutgoingMessageVO outgoingMessageVO) {
		this.outgoingMessageVO = outgoingMessageVO;
	}


	/**
	 * @return the recipient
	 */
	public String getRecipient() {
		return recipient;
	}


	/**
	 * @param recipient the recipient to set
	 */
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}


	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}


	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	/**
	 * @return the whenReceived
	 */
	public Date getWhenReceived() {
		return whenReceived;
	}


	/**
	 * @param whenReceived the whenReceived to set
	 */
	public void setWhenReceived(Date whenReceived) {
		this.whenReceived = whenReceived;
	}


	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}


	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}


	/**
	 * @return the statusCode
	 */
	public String getStatusCode() {
		return statusCode;
	}


	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	
	
	
	/******* REASON CODE IN OUR APPLICATION *****************/
	
	/**
	 * @return the reason
	 */
	public String  getReason(){
		// A null or empty statusCode returns null, not the "" default, and leaves the stored
		// reason unchanged. Otherwise the value is recomputed from statusCode and replaces
		// anything passed to setReason.
		if ( statusCode == null || StringUtils.isEmpty(statusCode))

			return null;
		else {
			
			// Numeric codes go to MessagingReasonCodeEnum, where unmatched values give "Unknown
			// reason code.". So "65" is read as a reason code, not as MBlox C65. Non-numeric
			// values must be exact constant names such as "C65", otherwise valueOf throws
			// IllegalArgumentException.
			if ( isInteger(statusCode)){
				// numeric
				int reasonCode = Integer.parseInt(statusCode);
				//retrieving status as per corresponding status code
				reason = MessagingReasonCodeEnum.getEnumForReasonCode(reasonCode).getMbloxReason();
				
			} else{
				// not numeric
				NotificationStatusCodes.MBlox blox = NotificationStatusCodes.MBlox.valueOf(statusCode);
				reason  = blox.getReason();
				
			}
			
			return reason;
		}
	}

	
	/********* check if statusCode if Integer or not ****************/
	private boolean isInteger( String string ){
		
		
		 // Text outside the int range, such as "3000000000", fails here. getReason then treats it
		 // as an MBlox constant name, and that lookup throws.
		 try {
		        Integer.parseInt(string);
		    } catch(NumberFormatException e) {
		        return false;
		    }
		    // only got here if we didn't return false
		    return true;		
		
	}

	/**
	 * @param reason the reason to set
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}


	@Override
	public String  toString(){
		StringBuffer sb = new StringBuffer();

		sb.append("id : "); sb.append(this.id);
		sb.append(" outgoingMessageId : "); sb.append(this.outgoingMessageVO != null ? this.outgoingMessageVO.getId(): "null");
		sb.append(" recipient : "); sb.append(this.recipient);
		sb.append(" orderId : "); sb.append(this.orderId);
		sb.append(" whenReceived : "); sb.append(this.whenReceived);
		sb.append(" status : "); sb.append(this.status);
		sb.append(" statusCode : "); sb.append(this.statusCode);

		return sb.toString();
	}



}
