package com.ixviria.mpee.vo;

/**
 * <p>
 * Enum which holds all status codes to be returned to the client 
 * </p>
 *
 */
public enum IxviriaNotificationStatusEnum
{
    ACKED_BY_PROVIDER("0000"),

    ACKED_BY_SMSC("0001"),

    ACKED_BY_HANDSET("0002"),

    SMSC_RETRYING("0003"),

    BLACKLISTED("0004"),

    BARRED("0005"),

    FAILED("0006"),

    SUBSCRIBER_PROFILE_ERROR("0007"),

    PORTED_NUMBER("0008"),

    FAILED_MESSAGE_DELIVERY("0009"),

    VALIDITY_PERIOD_EXPIRED("0010"),

    SUBSCRIBER_OUT_OF_CREDIT("0011"),
    
    FAILED_TO_SEND_TO_SMSC("0012");
 
    private String statusId;
    
    private IxviriaNotificationStatusEnum(String id)
    {
	statusId = id;
    }
    
    public String getStatusId()
    {
	return statusId;
    }
}
