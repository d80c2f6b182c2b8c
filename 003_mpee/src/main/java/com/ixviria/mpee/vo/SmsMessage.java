/*
 * A serializable carrier with a getter and setter pair for each field. No setter checks its value,
 * so any String field may be null, and the object holds nothing but what callers put in.
 */
package com.ixviria.mpee.vo;

import java.io.Serializable;

/**
 * An SMS to send, as a client puts it on MPEE's send queue. MPEE stores it as an SmsMtVO, sets its
 * smsMtId and the queue the provider returns it to, and forwards it to a provider; the provider sends
 * it back with the SMSC's reference.
 */
public class SmsMessage implements Serializable
{
    /**
     * Kept at 1, so a copy serialized before a compatible change to the fields still reads back,
     * with any new field at its default. Change it when a change breaks the stored form.
     */
    private static final long serialVersionUID = 1L;

    private String account;

    private String clientReferenceId;

    private String message;

    private String msisdn;

    private String notificationUrl;

    private String tpoa;

    /**
     * An int with no unset marker, so a message MPEE has not yet stored carries 0 here.
     */
    private int smsMtId;

    /**
     * Null until the provider fills it in on the way back.
     */
    private String smscReferenceId;

    /**
     * Null on a message as the client sends it, since MPEE sets it before forwarding.
     */
    private String processedMessageQueueName;

    public String getAccount()
    {
	return account;
    }

    public void setAccount(String account)
    {
	this.account = account;
    }

    public String getClientReferenceId()
    {
	return clientReferenceId;
    }

    public void setClientReferenceId(String clientReferenceId)
    {
	this.clientReferenceId = clientReferenceId;
    }

    public String getMessage()
    {
	return message;
    }

    public void setMessage(String message)
    {
	this.message = message;
    }

    public String getMsisdn()
    {
	return msisdn;
    }

    public void setMsisdn(String msisdn)
    {
	this.msisdn = msisdn;
    }

    public String getNotificationUrl()
    {
	return notificationUrl;
    }

    public void setNotificationUrl(String notificationUrl)
    {
	this.notificationUrl = notificationUrl;
    }

    public String getTpoa()
    {
	return tpoa;
    }

    public void setTpoa(String tpoa)
    {
	this.tpoa = tpoa;
    }

    public int getSmsMtId()
    {
	return smsMtId;
    }

    public void setSmsMtId(int smsMtId)
    {
	this.smsMtId = smsMtId;
    }

    public String getSmscReferenceId()
    {
	return smscReferenceId;
    }

    public void setSmscReferenceId(String smscReferenceId)
    {
	this.smscReferenceId = smscReferenceId;
    }

    public String getProcessedMessageQueueName()
    {
	return processedMessageQueueName;
    }

    public void setProcessedMessageQueueName(String processedMessageQueueName)
    {
	this.processedMessageQueueName = processedMessageQueueName;
    }

    @Override
    public String toString()
    {
	// Lists every field, the message text included, so any log line that prints a message also
	// prints its full content.
	return "account: " + account + " clientReferenceId: " + clientReferenceId + " msisdn: " + msisdn
		+ " tpoa: " + tpoa + " message: " + message + " notificationUrl: " + notificationUrl
		+ " smsMtId: " + smsMtId + " smscReferenceId: " + smscReferenceId
		+ " processedMessageQueueName: " + processedMessageQueueName;
    }
}
