package com.ixviria.platform.business;

import com.ixviria.platform.exception.BusinessException;

import java.io.Serializable;

public interface QueueConnectionServiceInterface {

	// ++++++++++++++++++++++++++++
	// Methods to send a text message to an outgoing queue
	// ++++++++++++++++++++++++++++

	/**
	 * This sends a text message to the queue defined by 'queueOutgoingNsr' but does
	 * NOT get a message on the reply queue to the server processing the request.
	 * 
	 * Therefore the server is responsible for forwarding a reply back to the requester.
	 */
	String sendTextMessageToQueue(String textMessageToPutOnTheQueue,
			String queueOutgoingNsr,
			String queueOutgoingNsrReply,
			int messagePriority) throws BusinessException;

	/**
	 * This sends a text message to the queue defined by 'queueOutgoingNsr' but does
	 * NOT get a message on the reply queue to the server processing the request.
	 * 
	 * Therefore the server is responsible for forwarding a reply back to the requester.
	 */
	String sendTextMessageToQueue(String textMessageToPutOnTheQueue,
			String queueOutgoingNsr,
			int messagePriority) throws BusinessException;
	
	// ++++++++++++++++++++++++++++
	// Methods to send an object to an outgoing queue
	// ++++++++++++++++++++++++++++
	
	/**
	 * This sends an object to the queue defined by 'queueOutgoingNsr' but does
	 * NOT get a message on the reply queue to the server processing the request.
	 * 
	 * Therefore the server is responsible for forwarding a reply back to the requester.
	 */
	String sendObjectToQueue(Serializable objectToPutOnTheQueue, 
			String queueOutgoingNsr,
			String queueOutgoingNsrReply) throws BusinessException;

	/**
	 * <p>
	 * This sends an object to the queue defined by 'queueToSendTheObjectTo' but does
	 * NOT get a message on the reply queue to the server processing the request.
	 * </p>
	 * <p>
	 * Therefore the server is responsible for forwarding a reply back to the requester.
	 * </p>
	 */
	String sendObjectToQueue(Serializable objectToPutOnTheQueue, 
			String queueToSendTheObjectTo) throws BusinessException;

	// ++++++++++++++++++++++++++++
	// Methods to send an object to a queue and wait for a reply
	// ++++++++++++++++++++++++++++

	/**
	 * <p>
	 * This method sends a Serializable to a queue and blocks until it receives a reply.
	 * </p>
	 * 
	 * @param timeToWaitForReplyInMilliseconds - Wait a MAXIMUM of this many milliseconds for a message to 
	 * appear on the return queue that identifies itself as a reply from the object
	 * we have just sent to the queue. If no reply is received in time, an
	 * exception will be thrown.
	 * 
	 * @param queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo - The queue that the object should appear on.
	 */
	Serializable sendObjectToQueueAndGetReply(Serializable objectToPutOnTheQueue, 
			String queueJndiLocationToPutTheObjectOn, 
			String queueJndiLocationThatTheProcessedObjectShouldBeReturnedTo,
			long timeToWaitForReplyInMilliseconds) throws BusinessException;

}
