/*
 * Stores one logged system event as a row of the event_log table, with the user, description, IP
 * and time it was logged. The event itself is kept as two columns, a numeric id and an enum name.
 * setEvent splits an EventInterface into those two, and getEvent rebuilds one through
 * EventService. Equality and hashing look only at the event key, never at the user, time or row
 * id.
 */
package com.ixviria.platform.vo;

import com.ixviria.platform.business.EventService;
import com.ixviria.platform.events.EventInterface;
import com.ixviria.platform.exception.BusinessException;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.log4j.Logger;

/**
 * @goal Value object for system events.
 * @description Value object for system events.
 */
@Entity
@Table(name = "event_log")
public class EventLogVO implements Serializable {

	public static final Logger log = Logger.getLogger(EventLogVO.class);

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private int id;
	@Column(name = "username")
	private String userName;
	@Column
	private String description;
	@Column
	private String ip;
	@Column(name = "when_logged")
	private Date whenLogged;
	@Column(name = "event_id")
	private int eventId;
	@Column(name = "event_enum")
	private String eventEnum;

	
	public EventLogVO() {
		// needed for hibernate
	}
	
	/**
	 * Sets only the event key; user, IP, description and time stay null until their setters run.
	 */
	public EventLogVO(int eventId, String eventEnum) {
		this.eventId = eventId;
		this.eventEnum = eventEnum;
	}
	
	@Override
	public boolean equals(Object obj) {	
		
		if (!(obj instanceof EventLogVO)) {
			return false;
		} else {
			EventLogVO vo = (EventLogVO) obj;
			// The enum name is compared null-safely, so new EventLogVO(3, null) equals another
			// with id 3 and a null name.
			if (this.eventId == vo.getEventId() && (eventEnum == null ? vo.getEventEnum() == null : eventEnum.equals(vo.getEventEnum()))) {
				return true;
			}
		}
		return false;	
	}
	
	@Override
	public int hashCode() {
		// Hashing on eventId alone agrees with equals, since equal objects share eventId.
		return eventId;
	}
	
	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Date getWhenLogged() {
		return whenLogged;
	}

	public void setWhenLogged(Date whenLogged) {
		this.whenLogged = whenLogged;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public EventInterface getEvent() throws BusinessException {
		// Each call performs a fresh lookup from the stored name and id, and a failed lookup
		// surfaces as BusinessException.
		return EventService.getInstance().getEventFromEnum(eventEnum, eventId);
	}

	public void setEvent(EventInterface event) {
		// The event must be non-null.
		this.eventId = event.id();
		this.eventEnum = event.getEnum();
	}
	/**
	 * @return the eventEnum
	 */
	public String getEventEnum() {
		return eventEnum;
	}

	/**
	 * @param eventEnum the eventEnum to set
	 */
	public void setEventEnum(String eventEnum) {
		this.eventEnum = eventEnum;
	}

}
