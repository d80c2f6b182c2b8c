/*
 * Records sent monitoring messages in the monitoring_log table through plain JDBC, and reads them
 * back. insert stores a sent message and returns its generated id, and updateWhenReceived later
 * stamps the arrival time on that id. The three readers turn each row into a
 * MessageMonitoringLogVO through createFromResultSet. Every public method takes a connection from
 * DbUtil and closes it in finally. On SQLException each logs its SQL text at debug level and
 * rethrows the error as IntegrationException.
 */
package com.ixviria.platform.dao;

import com.ixviria.Log;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.MessageMonitoringLogVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MessageMonitoringLogDAO 
{
	private static final Logger log = Log.getLogger(MessageMonitoringLogDAO.class);
	
	/**
	 * The first placeholder is the upper bound and the second the lower bound, both exclusive, and
	 * the newest rows come first.
	 */
	public static final String SQL_GET_MONITORING_LOG = 
		  "select log_id, log_message, log_when_sent, log_when_received, log_when_received_notification, "
		+ "log_msisdn, log_type, log_monitor_id "
		+ "from monitoring_log where log_when_sent < ? and log_when_sent > ?"
		+ "order by log_when_sent desc";
	
	public static final String SQL_GET_MONITORING_LOG_BY_ID = 
			  "select log_id, log_message, log_when_sent, log_when_received, log_when_received_notification, log_msisdn, log_type , log_monitor_id "
			+ "from monitoring_log where log_id = ?";
	
	public static final String SQL_INSERT_MONITORING_LOG = 
			  "insert into monitoring_log (log_message, log_when_sent, log_msisdn, log_type, log_monitor_id)"
			+ " values(?,?,?,?,?)";
	
	public static final String SQL_UPDATE_WHEN_RECEIVED = 
			  "update monitoring_log set log_when_received = ? where log_id = ?";
	
	/**
	 * Picks messages whose received time is still 0 and that were sent between 120 and 15 minutes
	 * before the database's now(): at 12:00 that means sent after 10:00 and before 11:45.
	 */
	public static final String SQL_GET_LONG_LATENCY_MESSAGES = 
		  "select log_id, log_message, log_when_sent, log_when_received, log_when_received_notification,\n" + 
		  " log_msisdn, log_type, log_monitor_id from monitoring_log \n" + 
		  " where log_when_received = 0 \n" +
		  " and   log_when_sent > now() - interval 120 minute\n" +
		  " and   log_when_sent < now() - interval 15 minute\n" +
		  " order by log_when_sent desc";
	
	
	
	/**
	 * Overwrites log_when_received on the row with logId; an id that matches no row changes
	 * nothing and raises no error.
	 */
	public void updateWhenReceived(int logId, Date whenReceived) throws IntegrationException
	{
		Connection c = null;
		try
		{
			c = DbUtil.getConnection();

			PreparedStatement ps = c.prepareStatement(SQL_UPDATE_WHEN_RECEIVED);
			
			// A null whenReceived throws NullPointerException here, which the SQLException handler
			// does not catch; finally still closes the connection.
			ps.setTimestamp(1, new Timestamp(whenReceived.getTime()));
			ps.setInt(2, logId);
			
			ps.executeUpdate();
		}
		catch(SQLException sqle)
		{
			if(log.isDebugEnabled())
				log.debug(SQL_UPDATE_WHEN_RECEIVED);
			
			throw new IntegrationException(sqle);
		}
		finally
		{
			DbUtil.close(c);
		}
	}
	
	/**
	 * Only five columns are written, so the received columns start at whatever the table gives
	 * them by default. getWhenSent must be non-null.
	 */
	public int insert(MessageMonitoringLogVO monitorLogVO) throws IntegrationException
	{
		Connection c = null;
		try
		{
			c = DbUtil.getConnection();

			PreparedStatement ps = c.prepareStatement(SQL_INSERT_MONITORING_LOG);
			ps.setString(1, monitorLogVO.getMessage());
			ps.setTimestamp(2, new Timestamp(monitorLogVO.getWhenSent().getTime()));
			ps.setString(3, monitorLogVO.getMsisdn());
			ps.setString(4, monitorLogVO.getType());
			ps.setInt(5, monitorLogVO.getMonitoringId());

			ps.executeUpdate();

			// The generated id is read through the same connection c, so this has to run before
			// finally closes it.
			return DbUtil.getLastInsertId(c);
		}
		catch(SQLException sqle)
		{
			if(log.isDebugEnabled())
				log.debug(SQL_INSERT_MONITORING_LOG);
			
			throw new IntegrationException(sqle);
		}
		finally
		{
			DbUtil.close(c);
		}
	}
	
	/**
	 * Returns rows sent strictly after start and strictly before end, newest first; an empty range
	 * yields an empty list, never null.
	 */
	public List getMonitoringLogVOList(Date start, Date end) throws IntegrationException
	{
		Connection c = null;

		try
		{
			c = DbUtil.getConnection();

			PreparedStatement ps = c.prepareStatement(SQL_GET_MONITORING_LOG);
			
			// The order is reversed on purpose to match the query: end fills "log_when_sent < ?"
			// and start fills "log_when_sent > ?".
			ps.setTimestamp(1, new Timestamp(end.getTime()));
			ps.setTimestamp(2, new Timestamp(start.getTime()));

			List list = new ArrayList();
			
			ResultSet rs = ps.executeQuery();
			while(rs.next())
			{
				list.add(createFromResultSet(rs));
			}

			return list;

		}
		catch (SQLException sqle)
		{
			if(log.isDebugEnabled())
				log.debug(SQL_GET_MONITORING_LOG);
			
			throw new IntegrationException(sqle);
		}
		finally
		{

			DbUtil.close(c);
		}
	}
	
	/**
	 * Returns null when no row has this id; otherwise only the first row is mapped.
	 */
	public MessageMonitoringLogVO getMonitoringLogVO(int id) throws IntegrationException
	{
		Connection c = null;

		try
		{
			c = DbUtil.getConnection();

			PreparedStatement ps = c.prepareStatement(SQL_GET_MONITORING_LOG_BY_ID);
			ps.setInt(1, id);

			ResultSet rs = ps.executeQuery();
			if(!rs.next())
			{
				return null;
			}

			return createFromResultSet(rs);

		}
		catch (SQLException sqle)
		{
			if(log.isDebugEnabled())
				log.debug(SQL_GET_MONITORING_LOG_BY_ID);
			
			throw new IntegrationException(sqle);
		}
		finally
		{

			DbUtil.close(c);
		}

	}
	
	/**
	 * Returns an empty list when no message is overdue; the time window comes entirely from the
	 * SQL, so no parameters are bound.
	 */
	public List getLongLatencyMessages() throws IntegrationException
	{
		Connection c = null;

		try
		{
			c = DbUtil.getConnection();

			PreparedStatement ps = c.prepareStatement(SQL_GET_LONG_LATENCY_MESSAGES);
			
			ResultSet rs = ps.executeQuery();
			
			List list = new ArrayList();
			
			while(rs.next())
			{
				list.add(createFromResultSet(rs));
			}

			return list;

		}
		catch (SQLException sqle)
		{
			if(log.isDebugEnabled())
				log.debug(SQL_GET_LONG_LATENCY_MESSAGES);
			
			throw new IntegrationException(sqle);
		}
		finally
		{

			DbUtil.close(c);
		}

	}
	
	/**
	 * Reads columns by name, so it works with any of the three selects. Under JDBC, SQL NULL gives
	 * a null Timestamp here but 0 from getInt.
	 */
	private MessageMonitoringLogVO createFromResultSet(ResultSet rs) throws SQLException
	{
		MessageMonitoringLogVO mmVO = new MessageMonitoringLogVO();
		
		mmVO.setId(rs.getInt("log_id"));
		mmVO.setMessage(rs.getString("log_message"));
		mmVO.setMsisdn(rs.getString("log_msisdn"));
		mmVO.setType(rs.getString("log_type"));
		mmVO.setWhenNotificationReceived(rs.getTimestamp("log_when_received_notification"));
		mmVO.setWhenReceived(rs.getTimestamp("log_when_received"));
		mmVO.setWhenSent(rs.getTimestamp("log_when_sent"));
		mmVO.setMonitoringId(rs.getInt("log_monitor_id"));
		
		return mmVO;
	}

}
