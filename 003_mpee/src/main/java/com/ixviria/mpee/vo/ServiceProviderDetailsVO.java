package com.ixviria.mpee.vo;

import java.io.Serializable;

/**
 * What an SMS provider tells MPEE about itself when it registers or sends its status: its id and name,
 * whether it is active, its priority (the lowest number is preferred) and the queue, in the form
 * "jms:host:jndiName", that MPEE sends it messages on.
 */
public class ServiceProviderDetailsVO implements Serializable, Comparable<ServiceProviderDetailsVO>
{
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private boolean active;

    private int priority;

    private String queueToSendMessagesTo;

    private int noOfMessagesSentThroughThisProvider;

    /**
     * Orders providers so that the preferred one, the one with the lowest priority number, comes first.
     */
    public int compareTo(ServiceProviderDetailsVO other)
    {
	return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }

    public String getId()
    {
	return id;
    }

    public void setId(String id)
    {
	this.id = id;
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    public boolean isActive()
    {
	return active;
    }

    public void setActive(boolean active)
    {
	this.active = active;
    }

    public int getPriority()
    {
	return priority;
    }

    public void setPriority(int priority)
    {
	this.priority = priority;
    }

    public String getQueueToSendMessagesTo()
    {
	return queueToSendMessagesTo;
    }

    public void setQueueToSendMessagesTo(String queueToSendMessagesTo)
    {
	this.queueToSendMessagesTo = queueToSendMessagesTo;
    }

    public int getNoOfMessagesSentThroughThisProvider()
    {
	return noOfMessagesSentThroughThisProvider;
    }

    public void setNoOfMessagesSentThroughThisProvider(int noOfMessagesSentThroughThisProvider)
    {
	this.noOfMessagesSentThroughThisProvider = noOfMessagesSentThroughThisProvider;
    }

    @Override
    public String toString()
    {
	return "id: " + id + " name: " + name + " active: " + active + " priority: " + priority
		+ " queue: " + queueToSendMessagesTo + " sent: " + noOfMessagesSentThroughThisProvider;
    }
}
