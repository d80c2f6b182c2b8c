/*
 * Builds a NotificationVO from a notification XML document and links it to the stored outgoing
 * message it refers to. The root's identifier attribute selects the OutgoingMessageVO through
 * OutgoingMessageDAO. The recipient, order-id, status and statuscode child texts are copied
 * across. Missing children become empty strings, and a failed lookup leaves the outgoing message
 * null instead of stopping the build.
 */
package com.ixviria.util;

import com.ixviria.Log;
import com.ixviria.platform.dao.hibernate.OutgoingMessageDAO;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.NotificationVO;
import com.ixviria.platform.vo.OutgoingMessageVO;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Creates a NotificationVO from a provided JDOM document.
 */
public class NotificationBuilder
{
    private static final Logger log = Log.getLogger(NotificationBuilder.class);

    /**
     * Creates a notification from an XML document in the format:
     * <pre>
     * &lt;notification identifier="<i>outgoingMessageId</i>"&gt;
     *  &lt;recipient&gt;<i>msisdnOfRecipient</i>&lt;/recipient&gt;
     *  &lt;order-id&gt;<i>orderId</i>&lt;/order-id&gt;
     *  &lt;status&gt;<i>status</i>&lt;/status&gt;
     *  &lt;statuscode&gt;<i>statusCode</i>&lt;/statuscode&gt;
     * &lt;/notification&gt;</pre>
     *
     * @param notificationXml is of the notification format.
     * @return NotificationVO built from the XML provided
     */
    public static NotificationVO buildNotification(Document notificationXml)
    {
        Element notificationElement = notificationXml.getRootElement();

        // An absent or blank identifier leaves id at 0, and the lookup below is still made with 0.
        // A non-numeric identifier makes parseInt throw NumberFormatException out of this method.
        int id = 0;
        String identifier = getAttributeValue(notificationElement, "identifier");
        if (identifier.length() > 0)
        {
            id = Integer.parseInt(identifier);
        }

        String recipient = "";
        Element recipientElement = notificationElement.getChild("recipient");
        if (recipientElement != null)
        {
            recipient = recipientElement.getText();
        }

        String orderId = "";
        Element orderIdElement = notificationElement.getChild("order-id");
        if (orderIdElement != null)
        {
            orderId = orderIdElement.getText();
        }

        String status = "";
        Element statusElement = notificationElement.getChild("status");
        if (statusElement != null)
        {
            status = statusElement.getText();
        }

        String statusCode = "";
        Element statusCodeElement = notificationElement.getChild("statuscode");
        if (statusCodeElement != null)
        {
            statusCode = statusCodeElement.getText();
        }

        // A DAO failure is only logged, so the NotificationVO can carry a null OutgoingMessageVO,
        // and callers must allow for that.
        OutgoingMessageVO outgoingMessageVO = null;
        try
        {
            outgoingMessageVO = new OutgoingMessageDAO().get(id);
        }
        catch (IntegrationException e)
        {
            log.error("Unable to get OutgoingMessageVO with id:" + id);
        }

        NotificationVO notificationVO = new NotificationVO();
        notificationVO.setOutgoingMessageVO(outgoingMessageVO);
        notificationVO.setRecipient(recipient);
        notificationVO.setOrderId(orderId);
        notificationVO.setStatus(status);
        notificationVO.setStatusCode(statusCode);


        // The guard avoids building the toString text when debug logging is off.
        if (log.isDebugEnabled())
        {
            log.debug(notificationVO.toString());
        }

        return notificationVO;
    }

    /**
     * Returns the trimmed attribute value, or an empty string when the attribute is absent, so the
     * caller only needs a length check.
     */
    private static String getAttributeValue(Element messageElement, String attributeName)
    {
        String value = "";
        Attribute attribute = messageElement.getAttribute(attributeName);
        if (attribute != null)
        {
            value = attribute.getValue();
        }
        return value.trim();
    }
}
