/*
 * Serializable holder for a delivery notification parsed from a messaging provider. It carries the
 * provider, the SMSC reference id, the time received, and the status text and code. The class
 * offers plain getters and setters with no validation, and it also names the notification queue's
 * JNDI location.
 */
package com.ixviria.mpee.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * When a notification is received from a messaging provider it is parsed in to this
 * SmsMessageNotification form.
 * 
 */
public class SmsMessageNotification implements Serializable
{
    public static final String JNDI_NOTIFICATION_QUEUE = "queue/jboss/mpee/local/notification";

    /**
     * The fixed serial version keeps the serialized form readable only while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private MessagingProviderEnum messagingProvider;

    private String smscReferenceId;

    /**
     * The setter stores the given Date itself and the getter returns that same object, so later
     * changes to it show through both.
     */
    private Date whenReceived;

    private String status;

    /**
     * Kept as a String alongside the status text; the code does not check that the two agree.
     */
    private String statusCode;

    public String getSmscReferenceId()
    {
	return smscReferenceId;
    }

    public void setSmscReferenceId(String smscReferenceId)
    {
	this.smscReferenceId = smscReferenceId;
    }

    public Date getWhenReceived()
    {
	return whenReceived;
    }

    public void setWhenReceived(Date whenReceived)
    {
	this.whenReceived = whenReceived;
    }

    public String getStatus()
    {
	return status;
    }

    public void setStatus(String status)
    {
	this.status = status;
    }

    public String getStatusCode()
    {
	return statusCode;
    }

    public void setStatusCode(String statusCode)
    {
	this.statusCode = statusCode;
    }

    public MessagingProviderEnum getMessagingProvider()
    {
	return messagingProvider;
    }

    public void setMessagingProvider(MessagingProviderEnum messagingProvider)
    {
	this.messagingProvider = messagingProvider;
    }

}
