package com.ixviria.platform.vo;

import com.ixviria.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * @goal Value object for to store information for sending emails with file attachments.
 * @description Value object for to store information for sending emails with file attachments.
 */
public class FileAttachmentEmailVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private List toRecipientsAddressList = new ArrayList();
	private List ccRecipientsAddressList = new ArrayList();
	private List toRecipientsStrList = new ArrayList();
	private List ccRecipientsStrList = new ArrayList();
	private String toRecipientsCommaSeparated;
	private String subject = "";
	private String body = "";
	private List fileAttachmentVOList = new ArrayList();
	private static final Logger log = Log.getLogger(FileAttachmentEmailVO.class);
	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}
	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}
	
	/**
	 * @return the ccRecipientsStrList
	 */
	public List getCcRecipientsStrList() {
		return ccRecipientsStrList;
	}
	/**
	 * @param ccRecipientStrList the ccRecipientsStrList to set
	 */
	public void setCcRecipientsStrList(List ccRecipientStrList) {
		this.ccRecipientsStrList = ccRecipientStrList;
		String cc = "";
		try {
			Iterator iter = ccRecipientStrList.iterator();
			while (iter.hasNext()) {
				cc = (String) iter.next();
				ccRecipientsAddressList.add(new InternetAddress(cc));
			}
		} catch (AddressException ex) {
			log.error("The address '" + cc + "' cannot be made into an address.  " + ex.getMessage());
		}
		
	}
	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}
	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * @return the toRecipientsStrList
	 */
	public List getToRecipientsStrList() {
		return toRecipientsStrList;
	}
	/**
	 * @param toRecipientsStrList the toRecipientsStrList to set
	 */
	public void setToRecipientsStrList(List toRecipientsStrList) {
		this.toRecipientsStrList = toRecipientsStrList;
		String to = "";
		try {
			Iterator iter = toRecipientsStrList.iterator();
			while (iter.hasNext()) {
				to = (String) iter.next();
				toRecipientsAddressList.add(new InternetAddress(to));
			}
		} catch (AddressException ex) {
			log.error("The address '" + to + "' cannot be made into an address.  " + ex.getMessage());
		}
	}
	
	/**
	 * @return the fileAttachmentVOList
	 */
	public List getFileAttachmentVOList() {
		return fileAttachmentVOList;
	}
	/**
	 * @param fileAttachmentVOList the fileAttachmentVOList to set
	 */
	public void setFileAttachmentVOList(List fileAttachmentVOList) {
		this.fileAttachmentVOList = fileAttachmentVOList;
	}
	/**
	 * @return the ccRecipientsAddressList
	 */
	public List getCcRecipientsAddressList() {
		return ccRecipientsAddressList;
	}
	/**
	 * @param ccRecipientAddressList the ccRecipientsAddressList to set
	 */
	public void setCcRecipientsAddressList(List ccRecipientAddressList) {
		this.ccRecipientsAddressList = ccRecipientAddressList;
	}
	
	/**
	 * @return the toRecipientsAddressList
	 */
	public List getToRecipientsAddressList() {
		return toRecipientsAddressList;
	}
	/**
	 * @param toRecipientsAddressList the toRecipientsAddressList to set
	 */
	public void setToRecipientsAddressList(List toRecipientsAddressList) {
		this.toRecipientsAddressList = toRecipientsAddressList;
	}
	/**
	 * @return the toRecipientsCommaSeparated
	 */
	public String getToRecipientsCommaSeparated() {
		return toRecipientsCommaSeparated;
	}
	/**
	 * @param toRecipientsCommaSeparated the toRecipientsCommaSeparated to set
	 */
	public void setToRecipientsCommaSeparated(String toRecipientsCommaSeparated) {
		this.toRecipientsCommaSeparated = toRecipientsCommaSeparated;
		List recipientsStrList = new ArrayList();
		if (toRecipientsCommaSeparated.indexOf(",") == -1) { 
			// there is no comma separation.
			recipientsStrList.add(toRecipientsCommaSeparated);
		} else {
			StringTokenizer tok = new StringTokenizer(toRecipientsCommaSeparated, ",");
			while (tok.hasMoreTokens()) {
				String to = tok.nextToken();
				recipientsStrList.add(to);
			}
		}
		setToRecipientsStrList(recipientsStrList);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" toRecipientsStrList : ");
		sb.append(toRecipientsStrList);
		sb.append(" ccRecipientsStrList : ");
		sb.append(ccRecipientsStrList);
		sb.append(" subject : ");
		sb.append(subject);
		sb.append(" body : ");
		sb.append(body);
		sb.append(" number of file attachments: ");
		sb.append(fileAttachmentVOList.size());
		return sb.toString();
	}
}
