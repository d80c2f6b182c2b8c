package com.ixviria.mpee.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * This is a Value object of an Account.
 * Contains all the data related to an Account object.
 * 
 */
@Entity
@Table(name = "accounts")
public class AccountVO {
	
	/** + Instances
	 =================================================================== **/
	
	/** The name of the account. */
	@Id
	@Column
	private String name;
	
	/** The password */
	@Column
	private String password;
	
	/** The reverse bill charge in pence. */
	@Column(name="reverse_bill_charge")
	private Integer reverseBillChargeInPence;

	/** The message limit of the account. (Can be null). */
	@Column(name="message_limit")
	private Integer messageLimit;
	
	/** The messaging provider used to send messages this account. */
	@Column(name="messaging_provider")
	@Enumerated(EnumType.STRING)
	private MessagingProviderEnum messagingProvider;
	
	/** The account tpoa, if this exists then it will be used to replace the message tpoa. */
	@Column(name="tpoa_override")
	private String tpoaOverride;
	
	/** An indicator to allow the account to receive notification messages */
	@Column(name="send_notifications")
	private boolean sendNotifications;
	
	@Column(name="when_created")
	private Date whenCreated;
	
	/** + Methods
	 =================================================================== **/

	/**
	 * Two accounts are equal when their names are equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof AccountVO)) {
			return false;
		}

		AccountVO vo = (AccountVO) obj;

		if (!name.equals(vo.getName())) {
			return false;
		}
		
		return true;
	}

	public int hashCode() {
		return name.hashCode();
	}
	
	/**
	 * Gets the message limit of the {@link AccountVO}. 
	 * @return The message limit for the account. (Can be null).
	 */
	public Integer getMessageLimit() {
		return messageLimit;
	}

	/**
	 * Sets the message limit of the {@link AccountVO}. 
	 * @param messageLimit The message limit for the account. (Can be null).
	 */
	public void setMessageLimit(Integer messageLimit) {
		this.messageLimit = messageLimit;
	}	
	
	/**
	 * Get the name of this message's account
	 * 
	 * @return the name of the message's account
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the message's account
	 * 
	 * @param name the name of the message's account
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the reverse bill charge. 
	 * 
	 * @return an Integer containing the reverse bill charge in pence.
	 */
	public Integer getReverseBillChargeInPence() {
		return reverseBillChargeInPence;
	}

	/**
	 * Sets the reverse bill charge.
	 * 
	 * @param reverseBillChargeInPence an Integer containing the reverse bill charge in pence.
	 */
	public void setReverseBillChargeInPence(Integer reverseBillChargeInPence) {
		this.reverseBillChargeInPence = reverseBillChargeInPence;
	}

	/**
	 * Create a string representation of the account, in the following format:
	 * 
	 * name: {name}
	 * 
	 * @return a String representation of the account
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name: ");
		sb.append(name);

		return sb.toString();
	}

	public MessagingProviderEnum getMessagingProvider() {
		return messagingProvider;
	}

	public void setMessagingProvider(MessagingProviderEnum messagingProvider) {
		this.messagingProvider = messagingProvider;
	}

	public String getTpoaOverride() {
		return tpoaOverride;
	}

	public void setTpoaOverride(String tpoaOverride) {
		this.tpoaOverride = tpoaOverride;
	}

	public boolean isSendNotifications() {
		return sendNotifications;
	}

	public void setSendNotifications(boolean sendNotifications) {
		this.sendNotifications = sendNotifications;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getWhenCreated() {
		return whenCreated;
	}

	@Deprecated
	public void setWhenCreated(Date whenCreated) {
		this.whenCreated = whenCreated;
	}	
}
