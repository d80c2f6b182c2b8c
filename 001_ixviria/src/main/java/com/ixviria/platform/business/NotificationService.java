/*
 * Takes an XML notification from the request parameter, parses it without resolving external
 * entities, and turns the root element's identifier attribute and child elements into a
 * NotificationVO. That NotificationVO is linked to the outgoing message loaded by the numeric
 * identifier and stored through OutgoingMessageNotificationDAO. execute then writes a result
 * document back as text/xml, holding a status of OK or Error and a list of error messages. receive
 * catches failures while building or storing a notification and reports them in that document
 * instead of throwing. A missing parameter, a parse failure or a write failure surfaces as
 * BusinessException instead.
 */
package com.ixviria.platform.business;

import com.ixviria.platform.dao.hibernate.OutgoingMessageDAO;
import com.ixviria.platform.dao.hibernate.OutgoingMessageNotificationDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.NotificationVO;
import com.ixviria.platform.vo.OutgoingMessageVO;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Receives notifications about outgoing messages and records them.
 *
 */
public class NotificationService {
    private final static Logger log = Logger.getLogger(NotificationService.class);

    /**
     * Name of the request parameter that must carry the whole notification XML as a string.
     */
    public static final String RECEIVE_NOTIFICATION_PARAM = "notification";
    /**
     * Text put in the result's status element when no errors were collected; STATUS_ERROR is used
     * otherwise.
     */
    public static final String STATUS_OK = "OK";
    public static final String STATUS_ERROR = "Error";

    /**
     * Receive a notification and returns the results to the user.
     * @param request
     * @param response
     * @return always null, the request is not forwarded.
     * @throws BusinessException
     */
    public String execute(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String doNotForwardRequest = null;
        try {
            // The writer is obtained first, but nothing is written unless receiveNotification
            // returns a document.
            PrintWriter writer = response.getWriter();
            Document resultDocument = receiveNotification(request);
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentType("text/xml");
            XMLOutputter outputter = new XMLOutputter();
            outputter.output(resultDocument, writer);
        } catch (Exception ex) {
            // Wraps every failure, so the cause may itself be a BusinessException, such as the one
            // for a missing parameter.
            throw new BusinessException(ex);
        }
        return doNotForwardRequest;
    }

    /**
     * Returns an xml document with errors, if any, and an overall status.
     * @param request
     * @return notification results
     * @throws BusinessException
     */
    private Document receiveNotification(HttpServletRequest request) throws BusinessException {
        String xmlMsg = request.getParameter(RECEIVE_NOTIFICATION_PARAM);
        // A missing parameter is thrown rather than reported in an error document, so the caller
        // gets no XML body.
        if (xmlMsg == null) {
            throw new BusinessException("The correct request parameter [" + RECEIVE_NOTIFICATION_PARAM + " ] was not provided.");
        }
        if (log.isDebugEnabled()) {
            log.debug("Received notification:\n" + xmlMsg);
        }
        try {
            boolean validate = true;
            // The builder receives !validate, which is false, so the XML is parsed without DTD
            // validation.
            SAXBuilder builder = new SAXBuilder(!validate);
            // do not resolve external entities in the received xml
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document smsDoc = builder.build(new StringReader(xmlMsg));
            return receive(smsDoc);
        } catch (JDOMException ex) {
            throw new BusinessException(ex);
        } catch (IOException ex) {
            throw new BusinessException(ex);
        }
    }

    /**
     * Returns an xml document with errors, if any, and an overall status.
     * @param smsDocument
     * @return notification results
     * @throws BusinessException
     */
    public Document receive(Document smsDocument) throws BusinessException {
        // Collects error message strings; an empty list at the end yields status OK.
        List errors = new ArrayList();
        try {
            NotificationVO notificationVO = buildNotification(smsDocument);
            // Uses the current time when the built notification carries no received time.
            if (notificationVO.getWhenReceived() == null) {
                notificationVO.setWhenReceived(new Date());
            }
            if (log.isDebugEnabled()) {
                log.debug("Notification received: " + notificationVO);
            }
            OutgoingMessageVO outgoingMessageVO = notificationVO.getOutgoingMessageVO();
            // With no outgoing message, nothing is stored and the errors list is still empty, so
            // the reply reports OK.
            if (outgoingMessageVO == null) {
                log.warn("No outgoing message found for notification: " + notificationVO);
                return getResultsDocument(errors);
            }
            OutgoingMessageNotificationDAO outgoingMessageNotificationDAO = new OutgoingMessageNotificationDAO();
            outgoingMessageNotificationDAO.create(notificationVO);
        } catch (Exception ex) {
            log.warn("Exception when receiving notification.", ex);
            // The exception's message becomes one error-message entry, turning the status to
            // Error.
            errors.add(ex.getLocalizedMessage());
        }
        return getResultsDocument(errors);
    }

    /**
     * Builds a response root holding a status element and an errors element; errors is always
     * present, even when empty. For example, one collected message "bad id" gives status Error and
     * one error-message "bad id".
     */
    private Document getResultsDocument(List errors) {
        Element response = new Element("response");

        Element status = new Element("status");
        response.addContent(status);

        if (errors.size() == 0) {
            status.setText(STATUS_OK);
        } else {
            status.setText(STATUS_ERROR);
        }

        Element messages = new Element("errors");
        for (Iterator iter = errors.iterator(); iter.hasNext();) {
            Element message = new Element("error-message");
            String error = (String) iter.next();
            message.setText(error);
            messages.addContent(message);
        }
        response.addContent(messages);
        return new Document(response);
    }

    /**
     * Missing recipient, order-id and status children leave those fields as empty strings rather
     * than null.
     */
    private NotificationVO buildNotification(Document doc) throws BusinessException {
        Element notificationElement = doc.getRootElement();

        // An absent or blank identifier leaves id at 0, and the lookup below still runs with it. A
        // value such as " 42 " is trimmed and parsed to 42. Non-numeric text throws
        // NumberFormatException, which receive reports as an error.
        int id = 0;
        String identifier = getAttributeValue(notificationElement, "identifier");
        if (identifier.length() > 0) {
            id = Integer.parseInt(identifier);
        }

        String recipient = "";
        Element recipientElement = notificationElement.getChild("recipient");
        if (recipientElement != null) {
            recipient = recipientElement.getText();
        }

        String orderId = "";
        Element orderIdElement = notificationElement.getChild("order-id");
        if (orderIdElement != null) {
            orderId = orderIdElement.getText();
        }

        String status = "";
        Element statusElement = notificationElement.getChild("status");
        if (statusElement != null) {
            status = statusElement.getText();
        }

        // the status code is taken from the status attribute first, then from the statuscode element
        String statusCode = null;
        // The code attribute on the status element wins. The statuscode element is read only when
        // that attribute is absent, and with neither present statusCode stays null.
        Attribute statusCodeAttribute = statusElement != null ? statusElement.getAttribute("code") : null;
        if (statusCodeAttribute != null) {
            statusCode = statusCodeAttribute.getValue();
        }
        if (statusCode == null) {
            Element statusCodeElement = notificationElement.getChild("statuscode");
            if (statusCodeElement != null) {
                statusCode = statusCodeElement.getText();
            }
        }
        OutgoingMessageVO outgoingMessageVO = null;
        try {
            // A lookup failure is rethrown with the identifier in its message. receive catches it
            // and reports it as an error.
            outgoingMessageVO = new OutgoingMessageDAO().get(id);
        } catch (IntegrationException ex) {
            throw new BusinessException("Exception getting outgoingMesssageVO for "
                            + "notification with identifier: " + id, ex);
        }
        NotificationVO notificationVO = new NotificationVO();
        notificationVO.setOutgoingMessageVO(outgoingMessageVO);
        notificationVO.setRecipient(recipient);
        notificationVO.setOrderId(orderId);
        notificationVO.setStatus(status);
        notificationVO.setStatusCode(statusCode);
        return notificationVO;
    }

    /**
     * Returns the trimmed attribute value, or an empty string when the attribute is absent, so
     * callers never see null.
     */
    private String getAttributeValue(Element messageElement, String attributeName) {
        String value = "";
        Attribute attribute = messageElement.getAttribute(attributeName);
        if (attribute != null) {
            value = attribute.getValue();
        }
        return value.trim();
    }

}
