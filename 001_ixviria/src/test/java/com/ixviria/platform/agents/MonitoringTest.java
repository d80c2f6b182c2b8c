/*
 * Runs the monitoring pieces against one local HTTP listener bound to the port of the NAGIOS
 * appender's URL. The ping agent posts to a live and a dead URL and both results land in
 * ping_results, a warn and a fatal log event arrive as form posts, and a monitoring_log row
 * inserted first is found by date range and by id. The finally block stops the listener and
 * deletes only the rows keyed by this run's URLs and log id.
 */
package com.ixviria.platform.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.dao.MessageMonitoringLogDAO;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.log4j.EmitLog4JLevel;
import com.ixviria.platform.log4j.NagiosAgent;
import com.ixviria.platform.log4j.NagiosWebAppender;
import com.ixviria.platform.vo.MessageMonitoringLogVO;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.http.HttpListener;
import stubs.jboss.Launcher;

/**
 * An XML service pinged over HTTP and the result stored by the agent, log events posted to the Nagios URL
 * of the log4j settings, and the monitoring log between two dates.
 */
public class MonitoringTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void pingsStoresAlertsAndLogs() throws Exception {
		NagiosWebAppender nagios = (NagiosWebAppender) Logger.getLogger("com.ixviria.platform.log4j").getAppender("NAGIOS");
		URL nagiosUrl = new URL(nagios.getNagiosServerUrl());
		List<String> received = Collections.synchronizedList(new ArrayList<String>());
		// The listener adds each request it gets to received as method, path and body, the form
		// the asserts below match.
		HttpServer server = HttpListener.start(nagiosUrl.getPort(), received);
		// The millisecond suffix makes the path unique to the run, so ping_results rows of other
		// runs neither match the query nor get deleted.
		String url = "http://localhost:" + nagiosUrl.getPort() + "/nagios-" + System.currentTimeMillis();
		String downUrl = "http://localhost:1" + url.substring(url.lastIndexOf('/'));
		MessageMonitoringLogVO logVO = new MessageMonitoringLogVO();
		logVO.setMessage(url);
		logVO.setWhenSent(new Date());
		logVO.setType("monitoring");
		MessageMonitoringLogDAO logDAO = new MessageMonitoringLogDAO();
		int logId = logDAO.insert(logVO);
		Connection connection = DbUtil.getConnection();
		try {
			PingXMLServiceMonitoringAgent.main(new String[] {url, downUrl});
			assertTrue(received.contains("POST " + url.substring(url.lastIndexOf('/')) + " <ping/>"));
			// Descending order reads the live URL first: after "localhost:" the down URL's "1/"
			// sorts below any other port, since '1' is the lowest leading digit and '/' sorts
			// below every digit.
			PreparedStatement ps = connection.prepareStatement("select is_service_up, response_code from ping_results where url in (?, ?) order by url desc");
			ps.setString(1, url);
			ps.setString(2, downUrl);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertTrue(rs.getBoolean(1));
			assertEquals(200, rs.getInt(2));
			assertTrue(rs.next());
			assertFalse(rs.getBoolean(1));

			// Emptied so that the count below holds only the posts of the two log events, warn
			// first.
			received.clear();
			NagiosAgent.main(new String[0]);
			new EmitLog4JLevel().emitWarn();
			new EmitLog4JLevel().emitFatal();
			assertEquals(2, received.size());
			assertTrue(received.get(0).startsWith("POST " + nagiosUrl.getPath() + " plugin_output="));
			// Spaces appear as '+' because the body is form-encoded.
			assertTrue(received.get(0).contains("&performance_data=Test+Nagios+Exception&"));
			assertTrue(received.get(1).contains("FATAL+level"));

			boolean listed = false;
			// An hour either side of now, so the row stamped at insert time falls inside the
			// range.
			for (Object vo : logDAO.getMonitoringLogVOList(new Date(System.currentTimeMillis() - 3600000), new Date(System.currentTimeMillis() + 3600000))) {
				listed |= ((MessageMonitoringLogVO) vo).getId() == logId;
			}
			assertTrue(listed);
			assertEquals(url, logDAO.getMonitoringLogVO(logId).getMessage());
		} finally {
			server.stop(0);
			connection.createStatement().executeUpdate("delete from monitoring_log where log_id = " + logId);
			PreparedStatement ps = connection.prepareStatement("delete from ping_results where url in (?, ?)");
			ps.setString(1, url);
			ps.setString(2, downUrl);
			ps.executeUpdate();
			DbUtil.close(connection);
		}
	}
}
