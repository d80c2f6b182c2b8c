/*
 * A single shared DAO for event-log records. Its finders build either a list of Criteria
 * restrictions and orderings or an HQL string, and hand it to the inherited query, execute or
 * executeHQL helpers. getSpecificEventLogBetweenDates and countEvents build the same date-range
 * clause with the same optional filters, so a page of rows and its total count select the same
 * records. Every filter value is bound as a named parameter instead of being pasted into the HQL
 * text.
 */
package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.EventLogVO;
import com.ixviria.util.JBoss422Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class EventLogDAO extends HibernateDAO<EventLogVO> {

    private static EventLogDAO instance;
    private static Logger log = Logger.getLogger(EventLogDAO.class);

    /**
     * Synchronized so that threads racing on the first call still create only one instance.
     */
    public synchronized static EventLogDAO getInstance() {
        if ( instance == null ) {
            instance = new EventLogDAO();
        }
        return instance;
    }

    public List<EventLogVO> findAll() throws IntegrationException {
        return super.query( null, EventLogVO.class );
    }

    /**
     * Event-log records need no extra loading, so each record is returned exactly as the query
     * produced it.
     */
    @Override
    protected EventLogVO initialize(EventLogVO object) {
        return object;
    }

    public EventLogVO get(int id) throws IntegrationException {
        return super.get( id, EventLogVO.class );
    }

    @Override
    public EventLogVO create(EventLogVO vo) throws IntegrationException {
        return super.create( vo );
    }

    /**
     * Uses gt, so records logged exactly at date are excluded; results come back newest first.
     */
    public List<EventLogVO> getEventLogSince(Date date) throws IntegrationException {
        List list = new ArrayList();
        list.add( Restrictions.gt( "whenLogged", date ) );
        list.add( Order.desc( "whenLogged" ) );
        return super.query( list, EventLogVO.class );
    }

    /**
     * The date range always applies. The eventId filter is added only when eventId is 0 or more,
     * so -1 means any event. The user filter is skipped for null, "" or "ALL", and the ip filter
     * for null or "". For example, eventId 5, user "bob" and ip "" give "... between :startDate
     * and :endDate and elvo.eventId = :eventId and elvo.userName like '%' || :user || '%' ". Each
     * placeholder name matches its key in parameters.
     */
    public List<EventLogVO> getSpecificEventLogBetweenDates(Date startDate, Date endDate,
            int eventId, String user, String ipAddress, int startIndex, int endIndex) throws IntegrationException {

        Map<String, Object> parameters = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        sb.append( "from EventLogVO elvo where elvo.whenLogged between :" );
        sb.append( "startDate" );
        sb.append( " and :" );
        sb.append( "endDate" );
        sb.append( " " );
        parameters.put( "startDate", startDate );
        parameters.put( "endDate", endDate );

        if ( eventId > -1 ) {
            sb.append( "and elvo.eventId = :" );
            sb.append( "eventId" );
            sb.append( " " );
            parameters.put( "eventId", eventId );
        }
        if ( user != null && !user.equals( "" ) && !user.equals( "ALL" ) ) {
            // The like pattern wraps the value in % on both sides, so "bob" also matches "bobby"
            // or "jbob".
            sb.append( "and elvo.userName like '%' || :" );
            sb.append( "user" );
            sb.append( " || '%' " );
            parameters.put( "user", user );
        }
        if ( ipAddress != null && !ipAddress.equals( "" ) ) {
            sb.append( "and elvo.ip like '%' || :" );
            sb.append( "ip" );
            sb.append( " || '%' " );
            parameters.put( "ip", ipAddress );
        }

        // startIndex and endIndex are passed along with the query unchanged; how they bound the
        // rows is decided by executeHQL.
        return super.executeHQL( sb.toString(), parameters, startIndex, endIndex );
    }

    public List<EventLogVO> getEventsByUsername(String username) throws IntegrationException {
        List<Criterion> list = new ArrayList<Criterion>();
        list.add( Restrictions.eq( "userName", username ) );
        return super.query( list, EventLogVO.class );
    }

    public List<EventLogVO> findAllWithNullEventEnum() throws IntegrationException {
        String hql = "from EventLogVO elvo where elvo.eventEnum is null";
        return super.execute( hql, EventLogVO.class );
    }

    /**
     * A projection query, so each row is a user name string rather than an EventLogVO.
     */
    public List<String> findAllUsers() throws IntegrationException {
        String hql = "Select distinct elvo.userName from EventLogVO elvo";
        return super.execute( hql );
    }

    public List<EventLogVO> findAllEvents() throws IntegrationException {
        String hql = "from EventLogVO elvo group by elvo.eventId";
        return super.execute( hql );
    }

    /**
     * Builds the same where clause as getSpecificEventLogBetweenDates, but selects count(elvo.id).
     * The user placeholder here is named :username, and its map key matches that name.
     */
    public long countEvents(Date start, Date end, int eventId, String user, String ipAddress)
            throws IntegrationException {

        Map<String, Object> parameters = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        sb.append( "select count(elvo.id) from EventLogVO elvo where elvo.whenLogged between :" );
        sb.append( "startDate" );
        sb.append( " and :" );
        sb.append( "endDate" );
        sb.append( " " );
        parameters.put( "startDate", start );
        parameters.put( "endDate", end );

        if ( eventId > -1 ) {
            sb.append( "and elvo.eventId = :" );
            sb.append( "eventId" );
            sb.append( " " );
            parameters.put( "eventId", eventId );
        }
        if ( user != null && !user.equals( "" ) && !user.equals( "ALL" ) ) {
            sb.append( "and elvo.userName like '%' || :" );
            sb.append( "username" );
            sb.append( " || '%' " );
            parameters.put( "username", user );
        }
        if ( ipAddress != null && !ipAddress.equals( "" ) ) {
            sb.append( "and elvo.ip like '%' || :" );
            sb.append( "ip" );
            sb.append( " || '%' " );
            parameters.put( "ip", ipAddress );
        }

        List results = super.executeHQL( sb.toString(), parameters );
        // The count query yields a single row, and its first element holds the count, which is
        // converted to a long.
        return JBoss422Utils.getLongFromResults( results.get( 0 ) );
    }

    /**
     * Counts rows by running the whole HQL query and taking the size of the returned list. A null
     * or empty result gives 0, and a null hql is rejected before any query is run.
     */
    public Integer getNumberOfRowsForHQL(String hql) throws IntegrationException {
        List rawList = new ArrayList();
        Integer numberOfRows = 0;

        if ( hql == null ) {
            throw new IntegrationException( "Cannot find the number of rows in event log for an hql string of null!" );
        }
        log.info( "Getting number of rows in event log for the following hql statement: " + hql );
        rawList = super.execute( hql );

        if ( rawList == null || rawList.size() == 0 ) {
            log.warn( "resultlist is null or empty for the following hql query: " + hql );
            numberOfRows = 0;
        } else {
            numberOfRows = rawList.size();
        }
        log.debug( "hql: " + hql + "\n" + " returns " + numberOfRows + " rows in the event log. " );
        return numberOfRows;
    }
}
