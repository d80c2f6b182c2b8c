/*
 * Records audit events to the database and reads them back by date range, user, page or event
 * type, with the data access delegated to EventLogDAO and its failures wrapped in
 * BusinessException. A single shared instance comes from getInstance. Event enum constants are
 * resolved from a class name plus numeric id through reflection and cached in a static map.
 * migrateOldEventLog backfills the enum class name on stored rows that lack one, using the
 * per-instance hasBeenMigrated flag to skip the work once no such rows remain.
 */
package com.ixviria.platform.business;

import com.ixviria.Log;
import com.ixviria.platform.dao.hibernate.EventLogDAO;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.events.EventInterface;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.EventLogParamsVO;
import com.ixviria.platform.vo.EventLogVO;
import com.ixviria.platform.vo.ValuePairVO;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Logs the events to the DB.
 */

public class EventService {

	private static final Logger log = Log.getLogger(com.ixviria.platform.business.EventService.class);
	
	/**
	 * Static cache from an EventLogVO built from an event id and enum class name to the resolved
	 * constant; filled only by getEventEnumObject on a successful match, and a ConcurrentHashMap
	 * so lookups from different threads need no extra locking.
	 */
	private static Map<EventLogVO, EventInterface> declaredEnums = new ConcurrentHashMap<EventLogVO, EventInterface>();
	
	private static EventService eventService = null;
	
	/**
	 * Becomes true only when migrateEventsToEnums finds no rows left with a null enum; because the
	 * service is a singleton, the flag is effectively shared across callers.
	 */
	private boolean hasBeenMigrated = false;
	
    @Deprecated
    private EventService() {
        super();
    }
    
	/**
	 * Synchronized lazy creation, so concurrent first calls still produce one instance.
	 */
	public static synchronized EventService getInstance() {
		if( eventService == null )
			eventService = new EventService();
		return eventService;		
	}
	
	@Deprecated
	private void create( EventLogVO eventLogVO ) throws BusinessException {
		try {
			new EventLogDAO().create( eventLogVO );
		} catch ( IntegrationException ex ) {
	        throw new BusinessException( ex );		
		}
	}
	
	public List<EventLogVO> getEventLogSince( Date date ) throws BusinessException {
		try {
            return new EventLogDAO().getEventLogSince( date );
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
	}
	
	public List<EventLogVO> getSpecificEventLogBetweenDates( Date startDate, Date endDate, int pageNumber, int pageSize ) throws BusinessException {
		return getSpecificEventLogBetweenDates(startDate, endDate, CoreEvents.NOT_SET.id(), null, null, pageNumber, pageSize);
	}

	public List<EventLogVO> getSpecificEventLogBetweenDates( Date startDate, Date endDate, int eventId, String user, String ipAddress ) throws BusinessException {
		return getSpecificEventLogBetweenDates( startDate, endDate, eventId, user, ipAddress, -1, -1 );
	}
	
	public List<EventLogVO> getSpecificEventLogBetweenDates( Date start, Date end, int eventId, String user, String ipAddress, int pageNumber, int pageSize ) throws BusinessException {
		try {
			int startIndex = -1;
			int endIndex = -1;
			// Paging applies only when both values are non-negative; -1 leaves both indexes at -1
			// for the DAO. Page numbers count from 1: page 3 of size 20 gives startIndex 40 and
			// endIndex 60.
			if( pageSize > -1 && pageNumber > -1 ) {
				startIndex = pageSize * ( pageNumber - 1);
				endIndex = startIndex + pageSize;
			}
            return new EventLogDAO().getSpecificEventLogBetweenDates( start , end, eventId, user, ipAddress, startIndex, endIndex);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
	}
	
	/**
	 * Counts the events between the given dates, used for paging.
	 * @param start
	 * @param end
	 * @return
	 * @throws BusinessException
	 */
	public long getFullSize( Date start, Date end ) throws BusinessException {
		return getFullSize(start, end, CoreEvents.NOT_SET.id(), null, null);
	}
	/**
	 * Counts the matching events between the given dates, used for paging.
	 * @param start
	 * @param end
	 * @return
	 * @throws BusinessException
	 */
	public long getFullSize( Date start, Date end, int eventId, String user, String ipAddress ) throws BusinessException {
		try {
			return EventLogDAO.getInstance().countEvents(start, end, eventId, user, ipAddress);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
	}
	
	/**
	 * @deprecated pass in the username instead
	 * @param params
	 * @param eventEnum
	 * @param description
	 * @param sessionPrincipalVO
	 * @param useSessionIdAsUserName
	 */
	@Deprecated
	public void createEventLogEntry( EventLogParamsVO params, CoreEvents eventEnum, String description, PrincipalVO sessionPrincipalVO, boolean useSessionIdAsUserName ) {
		// A null principal becomes a null user name, which drops the entry unless
		// useSessionIdAsUserName is true.
		createEventLogEntry(params, eventEnum, description, sessionPrincipalVO == null ? null : sessionPrincipalVO.getName(), useSessionIdAsUserName);
	}
	
	public void createEventLogEntry( EventLogParamsVO params, EventInterface eventEnum, String description, String sessionUserName, boolean useSessionIdAsUserName ) {
		// With no params there is neither an IP nor a session id to record, so nothing is written
		// and the caller is not told beyond the warning.
		if( params == null ) { 
			log.warn( "Could not create event, params was null: " + description );
			return;
		}
			
		EventLogVO eventLogVO = new EventLogVO();
		eventLogVO.setEvent( eventEnum );
			
		// A missing or empty address does not stop logging; the row is saved without an IP.
		if( (params.getRemoteAddress() != null) && (!"".equals(params.getRemoteAddress())) )
			eventLogVO.setIp( params.getRemoteAddress() );
		else
			log.warn( "Creating event log, params.getRemoteAddress() is null, the caller should probably be setting this." );
			
		eventLogVO.setDescription(description);
		
		// The user name comes either from the HTTP session id or from sessionUserName; when the
		// chosen source is missing the entry is dropped rather than saved without a user.
		if( useSessionIdAsUserName == true ) {
			if( ( params.getHttpSessionId() == null ) || ("".equals(params.getHttpSessionId())) ) {
				log.warn( "Could not create event, params.getHttpSessionId() was null: " + description );
				return;
			}
			eventLogVO.setUserName( params.getHttpSessionId() );
		} else {
			if( sessionUserName == null ) {
				log.warn( "Could not create event, sessionPrincipalVO was null: " + description );
				return;
			}
			eventLogVO.setUserName( sessionUserName );
		}
			
		// The timestamp is taken here at save time, not passed in by the caller.
		eventLogVO.setWhenLogged( new Date() );
		
		// Persistence failures are only logged, so this method never throws and callers cannot
		// tell whether the row was written.
		try {
			this.create(eventLogVO);
		} catch (BusinessException ex) {
			log.warn( "Could not create event. " + description, ex );
		}
	}

    public List<EventLogVO> getEventsByUsername(String username) throws BusinessException {	
        try {
            return new EventLogDAO().getEventsByUsername(username);
        } catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
    }
	
    public EventInterface getEventFromEnum(String eventEnum, int eventId ) throws BusinessException { 
    	
    	try {
			// Any failure, including an unknown class, is rethrown as BusinessException; a null
			// result is replaced with CoreEvents.NULL.
			EventInterface event = getEventEnumObject(eventEnum, eventId);
        	if( event != null ) return event;
        	
			if( log.isDebugEnabled() ) log.debug( "No event enum loaded." );
			return CoreEvents.NULL;
		} catch (Exception ex) {
			if( EventLogVO.log.isDebugEnabled() ) EventLogVO.log.debug( "Error occured whilst trying to return the enum class that holds this event's details. " + ex.getMessage() );
			throw new BusinessException(ex);
		}
    }

    public EventInterface getEventEnumObject( String eventEnum, int eventId ) throws BusinessException {
    	// A null class name resolves to CoreEvents.NULL without touching the cache or the
    	// classpath.
    	if( eventEnum == null ) {
    		if( EventLogVO.log.isDebugEnabled() ) { EventLogVO.log.debug( "No eventEnum class set." ); }
    		return CoreEvents.NULL;
    	}

    	EventLogVO vo = new EventLogVO( eventId, eventEnum );
    	
    	// Cache hit returns without reflection; the key is a fresh EventLogVO holding the same id
    	// and class name used when the entry was stored.
    	EventInterface lookupEvent = declaredEnums.get(vo);
    	if( lookupEvent != null ) {
			if( log.isDebugEnabled() ) log.debug( "Found event: " + lookupEvent + " in map." );
    		return lookupEvent;
    	}

    	Class<? extends EventInterface> clazz;
		try {
			// The cast is unchecked, so a class that does not implement EventInterface is not
			// rejected at this point.
			clazz = (Class<? extends EventInterface>) Class.forName( eventEnum );
		} catch ( ClassNotFoundException ex ) {
			throw new BusinessException("Unable to locate: " + eventEnum + " on the classpath", ex );
		}

		if( clazz == null ) throw new BusinessException("Unable to load class: " + eventEnum + ", returned null object." );

		EventInterface[] enums = clazz.getEnumConstants();

		// Linear scan of the enum's constants; the first constant whose id() equals eventId is
		// cached and returned.
		for (EventInterface event : enums) {
			if( event.id() == eventId ) {
				EventLogVO enumVO = new EventLogVO( eventId, eventEnum );
				declaredEnums.put(enumVO, event);
				return event;
			}
		}
		
		// Misses are not cached, so each later lookup for the same pair loads the class and scans
		// again.
		return CoreEvents.NULL;
    }
    
    public void migrateOldEventLog( EventInterface[] eventEnums ) {
    	
    	try {
        	// Once a previous call saw no unmigrated rows, later calls return at once without
        	// querying.
        	if( this.hasBeenMigrated == true ) return;
	    	
    		// Returns false and sets hasBeenMigrated when the database holds no rows with a null
    		// enum, so the fetch below runs only when work exists.
    		if( this.migrateEventsToEnums() == false ) return;
			
    		List<EventLogVO> currentListOfEvents = new ArrayList<EventLogVO>();
			currentListOfEvents = EventLogDAO.getInstance().findAllWithNullEventEnum();
			
			log.info( "Checking " + currentListOfEvents.size() + " events to see if they need migrating to Enums." );
			
			List<EventLogVO> updateList = new ArrayList<EventLogVO>();
			for (EventLogVO vo : currentListOfEvents ) {
				// Each row still lacking an enum is added to the update list even when no array
				// entry matches, in which case its enum stays null.
				if( vo.getEventEnum() == null ) {
					vo.setEventEnum(findEnumFromArray( vo.getEventId(), eventEnums ));
					updateList.add(vo);
				}
			}
			
			int updated = updateEvents( updateList );
			log.info( updated + " events migrated to new enums." );	
    	} catch ( Exception ex ) {
    		log.error("Unable to migrate old event log to new enum method: " + ExceptionUtil.prettyPrintStackTrace(ex));
    	}
	}
    
    private int updateEvents( List<EventLogVO> currentListOfEvents ) throws BusinessException {
    	try {
			return EventLogDAO.getInstance().update(currentListOfEvents);
		} catch ( IntegrationException ex ) {
            throw new BusinessException(ex);
		}
    }
    
    /**
     * Asks each entry in array order to resolve the id; the first non-null result wins, and its
     * getEnum() string is what gets stored on the row.
     */
    private String findEnumFromArray( int eventId, EventInterface[] eventEnums ) {
    	EventInterface event = null;
    	for (EventInterface eventEnum : eventEnums) {
			event = eventEnum.getEnumById( eventId );
			if( event != null ) return event.getEnum();
		}
    			
    	return null;
    }
    
    public List<EventLogVO> findAll() throws BusinessException {
    	try {
			return EventLogDAO.getInstance().findAll();
		} catch ( IntegrationException ex ) {
            throw new BusinessException(ex);
		}
    }
    
    private boolean migrateEventsToEnums() throws BusinessException {
    	List<EventLogVO> list = new ArrayList<EventLogVO>();
    	try {
			list = EventLogDAO.getInstance().findAllWithNullEventEnum();
		} catch ( IntegrationException ex ) {
            throw new BusinessException(ex);
		}
		
    	if( list.size() > 0 ) return true;
    	
    	this.hasBeenMigrated = true;
    	return false;
		
	}
    
    /**
     * Get list of users who have events associated to them
     * @return
     * @throws BusinessException
     */
    public List<String> getUserList() throws BusinessException {	
		try {
			return EventLogDAO.getInstance().findAllUsers();
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
	}
    
    /**
     * Get list of event types
     * @return
     * @throws BusinessException
     */
    public List<ValuePairVO> getEventList() throws BusinessException {
    	List<ValuePairVO> eventsList = new ArrayList<ValuePairVO>();
    	String event;
    	try {
			for( EventLogVO vo : EventLogDAO.getInstance().findAllEvents() ) {
				// Turns a constant name into a display label with its event id, e.g. LOGIN_FAILED
				// becomes "LOGIN FAILED", then "login failed", then "Login failed".
				event = vo.getEvent().toString().replaceAll("_", " ");
				eventsList.add(new ValuePairVO(StringUtils.capitalize(event.toLowerCase()), vo.getEventId() ) );
			}
			return eventsList;
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
    }
    
}
