/*
 * Turns a parsed XML document into an IncomingMessageVO. The sender comes from the root's from
 * child, and the text and recipient come from its message child. The logged time comes from the
 * message's date and time attributes, which IncomingMessageDateTimeConverter joins and parses. If
 * parsing fails, the current time is used instead, so a message is still returned.
 */
package com.ixviria.util;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.IncomingMessageVO;

import java.util.Date;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class IncomingMessageBuilder
{
    private static final Logger log = Log.getLogger(IncomingMessageBuilder.class);

    public static IncomingMessageVO buildIncomingMessage(Document smsDocument)
    {        
        IncomingMessageVO sms = new IncomingMessageVO();
        Element smsElement = smsDocument.getRootElement();
              
        Element fromElement = smsElement.getChild("from");
        sms.setFrom(fromElement.getText());

        Element messageElement = smsElement.getChild("message");
        sms.setMessage(messageElement.getText());
        sms.setRecipient(messageElement.getAttribute("to").getValue());


        // A missing attribute yields null, which the converter joins into text such as "null
        // 06:01:00". That matches none of its patterns, so the fallback below applies.
        String date = getAttributeFromMessageElement(messageElement, "date");
        String time = getAttributeFromMessageElement(messageElement, "time");
        IncomingMessageDateTimeConverter converter = new IncomingMessageDateTimeConverter();
        try
        {
            sms.setWhenLogged(IncomingMessageDateTimeConverter.convertDateTimeStringToDate(date, time));
        }
        catch (BusinessException ex)
        {
            log.warn("BusinessException when converting IncomingMessageVO string date and time into a formatted date object, setting whenLogged to current date instead");
            sms.setWhenLogged(new Date());
        }
        return sms;
    }


    /**
     * Returns the attribute's value, or null when the element has no attribute of that name, so
     * the caller can pass the result on without its own check.
     */
    private static String getAttributeFromMessageElement(Element messageElement, String att)
    {
        String attValue = null;
        if (messageElement.getAttribute(att) == null)
        {
            attValue = null;
        }
        else
        {
            attValue = messageElement.getAttribute(att).getValue();
        }
        return attValue;
    }
}
