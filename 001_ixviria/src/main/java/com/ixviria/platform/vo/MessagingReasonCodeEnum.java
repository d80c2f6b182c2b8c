/*
 * Maps numeric Mblox delivery reason codes to a readable reason, a customer-visibility flag and a
 * coarse delivery status. The constructor sets each constant's range end equal to its start, so a
 * lookup is an exact match on one code. getEnumForReasonCode scans the constants in declaration
 * order and falls back to UNKNOWN_REASON_CODE. NotificationVO.getReason uses this lookup for
 * numeric status codes and reads getMbloxReason from the result.
 */
package com.ixviria.platform.vo;

/**
 * This is a simple enum to show the reasons why we get certain replies from Mblox on the status
 * of our outgoing messages.
 * The reason of failure codes and BUFFERED statuses measn to keep trying.
 */
public enum MessagingReasonCodeEnum {


	/**
	 * Codes are not contiguous: 7, 9 to 19, 22 and 30 to 99 have no constant and resolve to
	 * UNKNOWN_REASON_CODE.
	 */
	BUFFERED_AND_BEING_RETRIED_PHONE(1, "The message has not yet been delivered due to a phone related problem but is being retried.", true, Status.BUFFERED),
	BUFFERED_AND_BEING_RETRIED_OPERATOR(2, "The message has not yet been delivered due to some operator related problem but is being retried within the network.", true, Status.BUFFERED),
	ACCEPTED_BY_OPERATOR(3, "The message has been accepted by the operator.", true, Status.BUFFERED),
	DELIVERED(4, "The message was delivered.", true, Status.DELIVERED),
	FAILED_FOR_UNKNOWN_REASON(5, "The message has been confirmed as undelivered but no detailed information related to the failure is known.", true, Status.FAILED),
	UNKNOWN_MESSAGE_STATE(6, "Cannot determine whether this message has been delivered or has failed due to lack of final delivery state information from the operator.", true, Status.UNKNOWN),
	MESSAGE_EXPIRED(8, "The message expired (could not be delivered within the life time of the message) within the operator SMSC but is not associated with a reason for failure.", true, Status.FAILED),
	UNDELIVERABLE(20, "The message in its current form is undeliverable.", true, Status.FAILED),
	WAITING_FOR_CREDIT_TOP_UP(21, "The operator accepted the message before performing a subscriber credit check. There was insufficient credit and the operator retried the message and waited for the subscriber to top up. The message expired whilst still waiting for this top up.", true, Status.BUFFERED),
	BLACKLISTED_MSISDN(23, "The message is undeliverable due to an incorrect / invalid / blacklisted / permanently barred MSISDN for this operator. This MSISDN should not be used again for message submissions to this operator.", true, Status.FAILED),
	ABSENT_SUBSCRIBER(24, "The message is undeliverable because the subscriber is temporarily absent, e.g. their phone is switch off, they cannot be located on the network.", true, Status.BUFFERED),
	OPERATOR_NETWORK_FAILURE(25, "The message has failed due to a temporary condition in the operator network. This could be related to the SS7 layer, SMSC or gateway.", true, Status.BUFFERED),
	TEMPORARY_PHONE_RELATED_ERROR(26, "The message has failed due to a temporary phone related error, e.g. SIM card full, SME busy, memory exceeded etc.", true, Status.BUFFERED),
	PERMANENT_PHONE_RELATED_ERROR(27, "The handset is permanently incompatible or unable to receive this type of message.", true, Status.FAILED),
	ANTI_SPAM(28, "The message failed or was rejected due to suspicion of SPAM on the operator network. This could indicate in some geographies that the operator has no record of the mandatory MO required for an MT.", true, Status.FAILED),
	CONTENT_RELATED_ERROR(29, "This specific content of the message is not permitted on the network / shortcode.", true, Status.FAILED),
	THRESHOLD_BREACHED(100, "The msisdn has already been sent the maximum number of messages for the defined period of time.", true, Status.FAILED),
	/**
	 * Counts as DELIVERED although its text says no message is sent, so callers that check
	 * getStatus see success for such numbers.
	 */
	MAGIC_MSISDN(101, "Messages are not sent to this number because it is a magic MSISDN.", true, Status.DELIVERED),
	/**
	 * Only the fallback has isCustomerViewable false. Its own code 100000 also matches directly in
	 * the lookup and returns this same constant.
	 */
	UNKNOWN_REASON_CODE(100000, "Unknown reason code.", false, Status.UNKNOWN);


	/**
	 * Private, so outside code sees a status only as the name string from getStatus.
	 */
	private enum Status{BUFFERED, DELIVERED, FAILED, UNKNOWN}


	private int reasonCodeRangeStart;
	private String mbloxReason;
	private int reasonCodeRangeEnd;
	private boolean isCustomerViewable;
	private Status status;


	private MessagingReasonCodeEnum(int reasonCodeRangeStart, String mbloxReason,
			boolean isCustomerViewable, Status status){
		this.reasonCodeRangeStart = reasonCodeRangeStart;
		this.mbloxReason = mbloxReason;
		this.isCustomerViewable = isCustomerViewable;
		// Start and end are equal for every constant, so the range test in getEnumForReasonCode
		// reduces to reasonCode == start; for example 24 matches only ABSENT_SUBSCRIBER.
		this.reasonCodeRangeEnd = reasonCodeRangeStart;
		this.status = status;
	}


	/**
	 * Finds the enum whose reason code range contains the given code.
	 *
	 * @param reasonCode
	 * @return the matching enum, or UNKNOWN_REASON_CODE if none matches
	 */
	public static MessagingReasonCodeEnum getEnumForReasonCode(int reasonCode){

		// values() returns a new array on each call, and the loop checks the 19 constants one by
		// one.
		MessagingReasonCodeEnum[] mbloxReasonCodeEnums = MessagingReasonCodeEnum.values();
		for(int i = 0; i < mbloxReasonCodeEnums.length; i++){
			// Both bounds are inclusive. If two constants ever overlap, the one declared first
			// wins.
			if (reasonCode >= mbloxReasonCodeEnums[i].getReasonCodeRangeStart() && reasonCode <= mbloxReasonCodeEnums[i].getReasonCodeRangeEnd()){
				return mbloxReasonCodeEnums[i];
			}
		}

		// Reached for any unlisted code, including zero and negatives, so the method never returns
		// null.
		return UNKNOWN_REASON_CODE;
	}


	public boolean isCustomerViewable() {
		return isCustomerViewable;
	}


	public String getMbloxReason() {
		return mbloxReason;
	}

	public int getReasonCodeRangeEnd() {
		return reasonCodeRangeEnd;
	}

	public int getReasonCodeRangeStart() {
		return reasonCodeRangeStart;
	}

	/**
	 *
	 * @return status return status for message delivery
	 * 		   e.g. DELIVERED, FAILED, BUFFERED
	 */
	public String getStatus() {
		// Gives BUFFERED, DELIVERED, FAILED or UNKNOWN; for example code 25 resolves to
		// OPERATOR_NETWORK_FAILURE and so to BUFFERED.
		return status.name();
	}



}
