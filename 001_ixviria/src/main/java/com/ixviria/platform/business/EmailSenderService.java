package com.ixviria.platform.business;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.FileAttachmentEmailVO;
import com.ixviria.platform.vo.FileAttachmentVO;
import com.ixviria.util.AdminUtils;
import com.ixviria.util.PropertiesLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

public class EmailSenderService {
	
	public enum EMAIL_STATUS { SENT, FAILED, NOT_SENT };
	
	private static final Logger log = Log.getLogger(EmailSenderService.class);
	
	private static EmailSenderService instance = null;
	
	/**
	 * Lazily creates one shared instance on first call.
	 */
	public static EmailSenderService getInstance() {
		if(instance == null) {
			instance = new EmailSenderService();
		}
		return instance;
	}
	
	/**
	 * Sends an html email; only the message length is logged, not its content.
	 * 
	 * @param to
	 * @param message
	 * @param subject
	 */
	public void sendSensitiveEmail(String to, String message, String subject) throws IntegrationException {
		try {
			String contentType = "text/html";
			sendEmail(to, message, subject, contentType);
			// Only the length is logged, here and in the failure message, so the content stays out
			// of logs.
			if (log.isDebugEnabled()) log.debug("Sent sensitive email to: " + to + " of " + message.length() + " bytes.\n");
		}
		catch (Exception ex) {
			throw new IntegrationException("Failed sending email to: " + to + " of " + message.length() + " bytes.\n", ex);
		}
	}	
	
	/**
	 * Sends a plain text email. The message content is logged, so do not use it for sensitive emails.
	 * 
	 * @param to
	 * @param message
	 * @param subject
	 */
	public void sendPlainEmail(String to, String message, String subject) throws IntegrationException {
		try {
			String contentType = "text/plain";
			sendEmail(to, message, subject, contentType);
			if(log.isDebugEnabled()) log.debug("Sent email to: " + to + "\n" + message);
		}
		catch (Exception ex) {
			throw new IntegrationException("Failed sending email to: " + to + " subject: " + subject + " message: " + message, ex);
		}
	}	
	
	/**
	 * Sends an html email. The message content is logged, so do not use it for sensitive emails.
	 * 
	 * @param to
	 * @param message
	 * @param subject
	 */
	public void sendHtmlEmail(String to, String message, String subject) throws IntegrationException {
		
		// Only the html variant rejects a null or blank address. It is thrown before the try, so
		// it is not wrapped in IntegrationException.
		if(to == null || "".equals(to)) {
			throw(new IllegalArgumentException("Cannot send an email to a null/blank address."));
		}
		
		try {
			String contentType = "text/html";
			sendEmail(to, message, subject, contentType);
			if(log.isDebugEnabled()) log.debug("Sent html email to: " + to + "\n" + message);
		}
		catch (Exception ex) {
			throw new IntegrationException("Failed sending html email to: " + to + " subject: " + subject + " message: " + message, ex);
		}
	}		
	
	private void sendEmail(String to, String message, String subject, String contentType) throws AddressException, MessagingException, IntegrationException {
		Properties properties = PropertiesLoader.getProperties();
		
		// Get the from address
		String from = properties.getProperty("Server emails sent from");
		// Falls back to the address from AdminUtils when the property is absent. An IOException
		// there becomes an IntegrationException.
		if (from == null) {
			try { from = new AdminUtils().getServerEmailAddress(); } catch (IOException ex) { throw(new IntegrationException(ex)); }
		}
		
		// Set the smtp host
		String host = properties.getProperty("mail.smtp.host");
		// With no host the email is dropped after a warning. No exception reaches the caller, so
		// the public send methods still log it as sent.
		if (host == null) {
			log.warn("The application isn't configured correctly mail.smtp.host isn't in the properties table.");
			return;
		}
		// These are the JVM-wide system properties, so the host set here stays visible to all
		// other code in the process.
		Properties props = System.getProperties();
		props.put("mail.smtp.host", host);
			
		// Create some properties and get the default Session
		Session session = Session.getDefaultInstance(props, null);

		// Create a message
		MimeMessage mimeMessage = new MimeMessage(session);
		
		// Set from address
		mimeMessage.setFrom(new InternetAddress(from));
		
		// Convert comma separated list of recipients into InternetAddress list
		List recipientInternetAddressList = convertRecipientsCommaSeparated(to);
		
		// Empty when no address in "to" could be parsed.
		InternetAddress[] toRecipients = (InternetAddress[]) recipientInternetAddressList.toArray(new InternetAddress[recipientInternetAddressList.size()]);
		
		// Set to recipients
		mimeMessage.addRecipients(Message.RecipientType.TO, toRecipients);
		
		// Set subject
		mimeMessage.setSubject(subject);
		
		mimeMessage.setContent(message,contentType); // Set content in specific format
		
		// Send the message
		Transport.send(mimeMessage);
	}
	
	/*
	 * A method to allow multiple recipients, each separated by a comma (",").
	 * 
	 * Addresses that cannot be parsed are logged and skipped.
	 */
	private List convertRecipientsCommaSeparated(String toRecipientsCommaSeparated) {
		
		//Value Object to be returned as InternetAddress list
		List recipientInternetAddressList = new ArrayList();
		
		//Copy off values to be validated
		List recipientsStrList = new ArrayList();
		
		// Check if only one recipient exists for this message
		if (toRecipientsCommaSeparated.indexOf(",") == -1){
			recipientsStrList.add(toRecipientsCommaSeparated);
		} else {
			// Parse string and separate multiple recipients
			StringTokenizer tok = new StringTokenizer(toRecipientsCommaSeparated, ",");
			while(tok.hasMoreTokens()) {
				String to = tok.nextToken();
				recipientsStrList.add(to);
			}
		}	
		
		String to = "";
		Iterator iter = recipientsStrList.iterator();
		while (iter.hasNext()){
			try{
				to = (String)iter.next();
				// A bad address is logged and skipped, so the rest of the recipients still get the
				// message.
				recipientInternetAddressList.add(new InternetAddress(to));
			}catch(AddressException ex){
				//Report and continue
				log.error("The address '" + to + "' cannot be made into an address.  " + ex.getMessage());
			}
		}
		return recipientInternetAddressList;
	}
	
/**
 * This method will send email with attachments and multiple bodyparts.
 * Instructions for usage: 
 * 		Please configure and set to and cc addresses, subject, body and list of files to be sent together in one mail.
 * 		The attachments are written to temporary files internally, which are deleted after sending.
 * 		Without attachments only the subject and body will be used in sending mail.
 * 
 * @param fileAttachmentEmailVO
 * @throws IntegrationException
 */
	public void sendEmailWithAttachmentsMessage(FileAttachmentEmailVO fileAttachmentEmailVO) throws IntegrationException {
		
		// Such as mail.smtp.host, mail.from
		String host = null;
		String from = null;
		
		//Loading properties using property loader.
		Properties properties = PropertiesLoader.getProperties();
		host = properties.getProperty("mail.smtp.host");
		// Uses "mail.from", not the "Server emails sent from" key used by sendEmail, and has no
		// fallback.
		from = properties.getProperty("mail.from");

		
		// Extracting recipients as InternetAddress list
		InternetAddress[] toRecipients = (InternetAddress[]) fileAttachmentEmailVO.getToRecipientsAddressList().toArray(
            new InternetAddress[fileAttachmentEmailVO.getToRecipientsAddressList().size()]);
		InternetAddress[] ccRecipients = (InternetAddress[]) fileAttachmentEmailVO.getCcRecipientsAddressList().toArray(
	            new InternetAddress[fileAttachmentEmailVO.getCcRecipientsAddressList().size()]);
			
	    OutputStream tempOut = null;
	    List tempFileList = new ArrayList();

		try {
			
			// Create some properties and get the Session
			Properties props = System.getProperties();
			// Properties is a Hashtable, so a missing host makes put throw. That is caught below
			// and reported as IntegrationException.
			props.put("mail.smtp.host", host);
			Session session = Session.getInstance(props, null);
			session.setDebug(false);

			// Create a message
			MimeMessage message = new MimeMessage(session);

			// Set from where email is coming
			message.setFrom(new InternetAddress(from));

			// Set to and cc recipients for this mail
			if (toRecipients != null && toRecipients.length > 0) {
				message.addRecipients(Message.RecipientType.TO, toRecipients);
			}
			if (ccRecipients != null && ccRecipients.length > 0) {
				message.addRecipients(Message.RecipientType.CC, ccRecipients);
			}

			// Setting subject for the mail
			message.setSubject(fileAttachmentEmailVO.getSubject());

			//Get the file attachments to be sent.
			List fileAttachmentVOList = fileAttachmentEmailVO.getFileAttachmentVOList();
			
			// Create and fill the first message part
			MimeMultipart mp = new MimeMultipart();
			MimeBodyPart bodyPart = new MimeBodyPart();
			bodyPart.setText(fileAttachmentEmailVO.getBody());
			mp.addBodyPart(bodyPart);

			// Create the attachment part 
			if(fileAttachmentVOList != null && fileAttachmentVOList.size() > 0) {
				
				// Set only when there are attachments. Without them the multipart keeps the
				// default "mixed" subtype and holds just the body.
				mp.setSubType("related");
				
				Iterator itr = (fileAttachmentVOList != null && fileAttachmentVOList.size() > 0) ? fileAttachmentVOList.iterator() : null;
							
				while (itr != null && itr.hasNext()) {
					FileAttachmentVO fileAttachmentVO = (FileAttachmentVO) itr.next();	
					
					//Writing the contents to a temporary file, which can be added as attachment
					if(log.isDebugEnabled()) log.debug("Processing file attachment : " + fileAttachmentVO.getFileName() + " , size : " + fileAttachmentVO.getFileContents().length);
					File tempFile = File.createTempFile("email-file", "tmp");
	                tempOut = new FileOutputStream(tempFile);
	                tempOut.write(fileAttachmentVO.getFileContents());
	                // Closed before attaching so the bytes are on disk. FileDataSource reads the
	                // file when the message is sent, so the temp files must outlive Transport.send
	                // and are removed only in the finally block.
	                tempOut.close();
	            
					MimeBodyPart mbp2 = new MimeBodyPart();
					DataSource ds = new FileDataSource(tempFile);
					mbp2.setDataHandler(new DataHandler(ds));
					mbp2.setFileName(fileAttachmentVO.getFileName());
					mp.addBodyPart(mbp2);
					//Storing temp files in array, to get deleted later.
					tempFileList.add(tempFile);
					
				}
			
			}
			
	        // Add the Multipart to the message
	        message.setContent(mp);		
		
	        // Set the Date: header
	        message.setSentDate(new Date());
		
	        // Sending message
	        Transport.send(message);
	        
		} catch (Exception ex) {
			throw(new IntegrationException("Failed to send email to: " + toRecipients + " cc: " + ccRecipients + " host: " + host + " from: " + from , ex));
		}
		finally{
				//Very important to clean up after file has been sent, so delete all temporary files made.
				try {
					
					// Covers a write that failed after the stream was opened. Closing an already
					// closed FileOutputStream has no effect.
					if (tempOut != null) { tempOut.close(); }
					
                    Iterator itr = tempFileList.iterator();
                    while (itr != null && itr.hasNext()) {
                        File oldTempFile = (File) itr.next();
                        // The result of delete is ignored, so a file that cannot be deleted stays
                        // on disk.
                        oldTempFile.delete(); 
                    }

				} catch (IOException e) {
					//Do nothing
				}
			
		}
		
	}
	
	/**
	 * Is the email address valid in the sense that it looks like an email address.
	 * 
	 * This method will return true for addresses that look like "a@b.c"
	 * 
	 * @param email String
	 * @return boolean
	 */
	public boolean isValidEmailAddressRepresentation(String email) {
		
		boolean isValid = false;
		
		if (email == null){ return false; }
		
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+"); 
		Matcher matcher = pattern.matcher(email); 
		boolean matchFound = matcher.matches(); 
		if (matchFound) 
		    isValid = true;
		else 
		    isValid = false;
				
		return isValid;
	}
	
}
