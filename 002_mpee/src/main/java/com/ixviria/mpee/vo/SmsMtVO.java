/*
 * A Hibernate/JPA entity holding one outbound SMS row from the sms_mt table, with its plain
 * columns plus two links to SmsMtNotificationVO: the sorted set of all notifications that point
 * back at this message, and a single current notification. Because the mapping annotations sit on
 * the fields, Hibernate reads and writes the fields directly and does not go through the getters
 * and setters. The nested LazyInitializer enum names which lazy association a caller wants loaded.
 * The link to all notifications and the link to the current notification are both lazy, so
 * touching them needs an open session.
 */
package com.ixviria.mpee.vo;

import java.util.Date;
import java.util.SortedSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

/**
 * <p>
 * This class represents outbound (MT) sms_mt table
 * </p>
 *
 */
@Entity
@Table(name="sms_mt")
public class SmsMtVO {
    /**
     * Generated by the persistence provider on insert; as a primitive int it reads 0 until the
     * entity has been saved.
     */
    @Id
    @GeneratedValue
    private int id;
    
    @Column
    private String account;
    
    @Column(name="message")
    private String message;
    
    @Column(name="msisdn")
    private String msisdn;
    
    @Column(name="tpoa")
    private String tpoa;
    
    /**
     * Charge is held as a whole number of pence, so fractions of a penny cannot be stored.
     */
    @Column(name="charge_in_pence")
    private int chargeInPence;
    
    @Column(name="message_class")
    private String messageClass;
    
    @Column(name="reference_id")
    private String referenceId;
    
    @Column
    private int source;
    
    @Column(name="notification_type")
    private String notificationType;

    @Column(name="mobile_notification")
    private String mobileNotification;
    
    @Column(name="notification_url")
    private String notificationUrl;

    @Column(name="user_data_header")
    private String userDataHeader;
    
    @Column(name="smsc_reference_id")
    private String smscReferenceId;
    
    /**
     * Filled only by Hibernate's direct field access when a row is loaded, because setWhenLogged
     * stores nothing; an entity built in code keeps null here until it is read back.
     */
    @Column(name="when_logged")
    private Date whenLogged;
    
    /**
     * The foreign key is owned by the smsMtVO field on the notification side, so adding to this
     * set alone does not link a row; saving or updating this entity cascades to the set's members,
     * and missing rows are ignored instead of raising an error.
     */
    @OneToMany(mappedBy = "smsMtVO",fetch=FetchType.LAZY)
    @Cascade(CascadeType.SAVE_UPDATE)
    @NotFound(action=NotFoundAction.IGNORE)
    @Sort(type = SortType.NATURAL)    
    private SortedSet<SmsMtNotificationVO> smsMtNotificationVOs;
    
    @Column(name="messages_sent")
    private int messagesSent;
    
    @Column(name="client_name")
    private String clientName;
    
    /**
     * Enum to identify lazily fetched fields of this class.
     */
    public enum LazyInitializer
    { 
	/**
	 * NONE carries a null array, so getFields returns null for it and callers must check before
	 * iterating.
	 */
	NONE(null),
	/**
	 * The string must match the collection field's name exactly, as callers use it to pick the
	 * association to initialise.
	 */
	NOTIFICATIONS(new String[]{"smsMtNotificationVOs"});
	
	private LazyInitializer(String[] fields)
	{
	    this.fields = fields; 
	}
	
	private String[] fields;
	
	public String[] getFields()
	{
	    return this.fields;
	}
    }
    
    /**
     * Lazy single link stored in this table's current_notification_id column; cascade means saving
     * this message also saves a new or changed notification assigned here.
     */
    @OneToOne(fetch = FetchType.LAZY)
    @Cascade(CascadeType.SAVE_UPDATE)
    @NotFound(action=NotFoundAction.IGNORE)
    @JoinColumn(name = "current_notification_id")
    private SmsMtNotificationVO currentNotification;
    
    /**
     * Declared as Integer rather than int, so the column can stay null.
     */
    @Column(name = "bulk_sms_id")
    private Integer bulkSmsId; 
    
    
    public SmsMtNotificationVO getCurrentNotification() {
        return currentNotification;
    }

    public void setCurrentNotification(SmsMtNotificationVO currentNotification) {
        this.currentNotification = currentNotification;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getChargeInPence() {
        return chargeInPence;
    }

    public void setChargeInPence(int chargeInPence) {
        this.chargeInPence = chargeInPence;
    }
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    
    
    public String getSmscReferenceId() {
        return smscReferenceId;
    }

    public void setSmscReferenceId(String smscReferenceId) {
        this.smscReferenceId = smscReferenceId;
    }

    
    
    public String getNotificationUrl() {
        return notificationUrl;
    }

    public void setNotificationUrl(String notificationUrl) {
        this.notificationUrl = notificationUrl;
    }

    public Date getWhenLogged() {
        return whenLogged;
    }

    /**
     * Calls have no effect; whenLogged keeps whatever value Hibernate loaded.
     */
    @Deprecated
    public void setWhenLogged(Date whenLogged) {
        // Intentionally ignored: this value is not set from code
    }
    
    public String getMessageClass() {
        return messageClass;
    }

    public void setMessageClass(String messageClass) {
        this.messageClass = messageClass;
    }

    public String getMobileNotification() {
        return mobileNotification;
    }

    public void setMobileNotification(String mobileNotification) {
        this.mobileNotification = mobileNotification;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getUserDataHeader() {
        return userDataHeader;
    }

    public void setUserDataHeader(String userDataHeader) {
        this.userDataHeader = userDataHeader;
    }
    
    
    
    public int getMessagesSent() {
        return messagesSent;
    }

    public void setMessagesSent(int messagesSent) {
        this.messagesSent = messagesSent;
    }
    
    
    
    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    @Override
    public String toString()
    {
        // Each label is followed directly by its value with no separator, e.g. account "A1" and
        // source 2 print as "[accountA1, ... source2, ...]".
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("account").append(account).append(", ");
        sb.append("message").append(message).append(", ");
        sb.append("msisdn").append(msisdn).append(", ");
        sb.append("tpoa").append(tpoa).append(", ");
        sb.append("chargeInPence").append(chargeInPence).append(", ");
        sb.append("messageClass").append(messageClass).append(", ");
        sb.append("referenceId").append(referenceId).append(", ");
        sb.append("source").append(source).append(", ");
        sb.append("notificationType").append(notificationType).append(", ");
        sb.append("mobileNotification").append(mobileNotification).append(", ");
        sb.append("notificationUrl").append(notificationUrl).append(", ");
        sb.append("userDataHeader").append(userDataHeader).append(", ");
        sb.append("smscReferenceId").append(smscReferenceId).append(", ");
        sb.append("whenLogged").append(whenLogged).append(", ");
        // Printing the lazy set and, below, the lazy currentNotification proxy makes Hibernate
        // load them, so call toString only while the session is open.
        sb.append("smsMtNotificationVOs").append(smsMtNotificationVOs).append(", ");
        sb.append("messagesSent").append(messagesSent).append(", ");
        sb.append("clientName").append(clientName).append(", ");
        sb.append("currentNotification").append(currentNotification).append(", ");
        sb.append("bulkSmsId").append(bulkSmsId);
        sb.append("]");
        return sb.toString();
    }

    public SortedSet<SmsMtNotificationVO> getSmsMtNotificationVOs() {
        return smsMtNotificationVOs;
    }

    public void setSmsMtNotificationVOs(
	    SortedSet<SmsMtNotificationVO> smsMtNotificationVOs) {
        this.smsMtNotificationVOs = smsMtNotificationVOs;
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getTpoa() {
        return tpoa;
    }

    public void setTpoa(String tpoa) {
        this.tpoa = tpoa;
    }

    /**
     * @return the bulkSmsId
     */
    public Integer getBulkSmsId()
    {
        return bulkSmsId;
    }

    /**
     * @param bulkSmsId the bulkSmsId to set
     */
    public void setBulkSmsId(Integer bulkSmsId)
    {
        this.bulkSmsId = bulkSmsId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
    
    
    
}
