/*
 * Extracts the payload of a JMS ObjectMessage and casts it to the type parameter, after checking
 * that its runtime class is exactly the class passed in. Any other message type, a class mismatch
 * or a JMSException is reported as IllegalArgumentException, so callers deal with a single
 * exception type.
 */
package com.ixviria.util;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

import org.apache.log4j.Logger;

public class ObjectMessageUtils<VO>
{
    private static Logger log = Logger.getLogger(ObjectMessageUtils.class);

    @SuppressWarnings("unchecked")
    public VO getObjectFromObjectMessage(Message message, Class clazz)
    {

        // only object messages can be handled
        if (!(message instanceof ObjectMessage))
        {
            throw new IllegalArgumentException("We received a message off the queue we dont know how to deal with. " +
                    "We expect message to be of type ObjectMessage, not: " + message.getClass().getName() + " " +
                    "We are going to chuck this message away.");
        }

        ObjectMessage objectMessage = (ObjectMessage) message;

        try
        {
            Object obj = objectMessage.getObject();

            // The check uses equals rather than isInstance, so a subclass of clazz is rejected
            // too. The unchecked cast below is only sound when clazz matches VO.
            if (!obj.getClass().equals(clazz))
            {
                throw new IllegalArgumentException("We always expect the object to be of type '" + clazz +
                        "', not: " + obj.getClass().getName() + " " +
                        "We are chucking this message away.  This is very Bad.");
            }

            return (VO) obj;
        }
        catch (JMSException ex)
        {
            throw new IllegalArgumentException("Unable to convert incoming message to a " + clazz, ex);
        }

    }
}
