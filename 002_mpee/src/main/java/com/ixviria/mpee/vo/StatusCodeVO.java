/*
 * A Hibernate/JPA entity for one row of the status_codes table. A row ties a provider's raw status
 * code to its messaging provider and to the program's own notification reason, state and API error
 * code. Every enum field is stored by constant name, so the values in the table must spell those
 * names exactly.
 */
package com.ixviria.mpee.vo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * <p>
 * This class represents the status_codes table
 * </p>
 *
 */
@Entity
@Table(name="status_codes")
public class StatusCodeVO {

    @Id
    @GeneratedValue
    private int id;
    
    /**
     * Kept as a String, so the provider's code is matched as text rather than as a number.
     */
    @Column(name="status_code")
    private String statusCode;
    
    /**
     * EnumType.STRING writes the constant's name; renaming a MessagingProviderEnum constant stops
     * existing rows from loading into it.
     */
    @Column(name="messaging_provider")
    @Enumerated(EnumType.STRING)
    private MessagingProviderEnum messagingProvider;
    
    /**
     * Stored by name like the other enums, so table values must match NotificationReasonEnum
     * constants.
     */
    @Column(name="reason")
    @Enumerated(EnumType.STRING)
    private NotificationReasonEnum reason;
    
    @Column(name="status_description")
    private String statusDescription;
    
    /**
     * Stored by name, so the table values must match NotificationStateEnum constants exactly.
     */
    @Column(name="state")
    @Enumerated(EnumType.STRING)
    private NotificationStateEnum state;
    
    @Column
    private String explanation;
    
    /**
     * Stored by name, so the table values must match IxviriaNotificationStatusEnum constants
     * exactly.
     */
    @Column(name="api_error_code")
    @Enumerated(EnumType.STRING)
    private IxviriaNotificationStatusEnum apiErrorCode;
    
    @Override
    public String toString()
    {
        // Each part starts with a space and a label, giving for example " id: 3 statusCode: 500
        // messagingProvider: ..." with the id first.
        StringBuilder sb = new StringBuilder();
        sb.append(" id: ").append(id);
        sb.append(" statusCode: ").append(statusCode);
        sb.append(" messagingProvider: ").append(messagingProvider);
        sb.append(" reason: ").append(reason);
        sb.append(" statusDescription: ").append(statusDescription);
        sb.append(" state: ").append(state);
        sb.append(" explanation: ").append(explanation);
        
        return sb.toString();
    }

    
    
    public MessagingProviderEnum getMessagingProvider() {
        return messagingProvider;
    }

    public void setMessagingProvider(MessagingProviderEnum messagingProvider) {
        this.messagingProvider = messagingProvider;
    }

    public NotificationReasonEnum getReason() {
        return reason;
    }

    public void setReason(NotificationReasonEnum reason) {
        this.reason = reason;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public NotificationStateEnum getState() {
        return state;
    }

    public void setState(NotificationStateEnum state) {
        this.state = state;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the apiErrorCode
     */
    public IxviriaNotificationStatusEnum getApiErrorCode()
    {
        return apiErrorCode;
    }

    /**
     * @param apiErrorCode the apiErrorCode to set
     */
    public void setApiErrorCode(IxviriaNotificationStatusEnum apiErrorCode)
    {
        this.apiErrorCode = apiErrorCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
