/*
 * Writes three events for a user name unique to the run, two logins and a logout from two
 * addresses, inside a window of a minute either side of the writes. It checks searches filtered by
 * event, user and address, paged results, counts, the user and event lists, and enum lookup by id,
 * then that an entry made with a null principal is counted under the user name of its
 * EventLogParamsVO. Every row of that user is deleted in finally.
 */
package com.ixviria.platform.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.vo.EventLogParamsVO;
import com.ixviria.platform.vo.ValuePairVO;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * The event log, written and searched through EventService.
 */
public class EventServiceTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void createSearchCountAndListEvents() throws Exception {
		EventService service = EventService.getInstance();
		String user = "event-" + System.currentTimeMillis();
		Date start = new Date(System.currentTimeMillis() - 60000);
		service.createEventLogEntry(new EventLogParamsVO(null, "127.0.0.1"), CoreEvents.LOGIN, "in", user, false);
		service.createEventLogEntry(new EventLogParamsVO(null, "127.0.0.1"), CoreEvents.LOGOUT, "out", user, false);
		service.createEventLogEntry(new EventLogParamsVO(null, "127.0.0.2"), CoreEvents.LOGIN, "in", user, false);
		Date end = new Date(System.currentTimeMillis() + 60000);
		try {
			// NOT_SET's id as the event filter matches every event, as the count of 3 below shows,
			// while LOGIN's id keeps only the two logins.
			int all = CoreEvents.NOT_SET.id();
			int login = CoreEvents.LOGIN.id();
			assertEquals(3, service.getSpecificEventLogBetweenDates(start, end, all, user, null).size());
			assertEquals(2, service.getSpecificEventLogBetweenDates(start, end, login, user, null).size());
			assertEquals(1, service.getSpecificEventLogBetweenDates(start, end, login, user, "127.0.0.2").size());
			// A one-millisecond window starting after every write finds nothing.
			assertEquals(0, service.getSpecificEventLogBetweenDates(end, new Date(end.getTime() + 1), all, user, null).size());
			// The last two arguments page the same 3 rows: (1, 2) returns 2 of them and (2, 2) the
			// one left.
			assertEquals(2, service.getSpecificEventLogBetweenDates(start, end, all, user, null, 1, 2).size());
			assertEquals(1, service.getSpecificEventLogBetweenDates(start, end, all, user, null, 2, 2).size());
			assertEquals(2, service.getFullSize(start, end, login, user, null));
			assertEquals(1, service.getFullSize(start, end, all, user, "127.0.0.2"));
			// With "ALL" and an empty address the result spans rows of other runs, so the list
			// size and the count are compared with each other instead of a fixed number.
			assertEquals(service.getSpecificEventLogBetweenDates(start, end, login, "ALL", "").size(), service.getFullSize(start, end, login, "ALL", ""));
			assertTrue(service.getUserList().contains(user));

			boolean listed = false;
			for (ValuePairVO pair : service.getEventList()) {
				// The event list pairs each display name with its id as the value; the logout pair
				// must be among them.
				listed |= "Logout".equals(pair.getKey()) && Integer.valueOf(CoreEvents.LOGOUT.id()).equals(pair.getValue());
			}
			assertTrue(listed);
			assertSame(CoreEvents.LOGOUT, service.getEventFromEnum(CoreEvents.class.getName(), CoreEvents.LOGOUT.id()));
			// An id no constant has maps to the NULL constant, not to null.
			assertSame(CoreEvents.NULL, service.getEventFromEnum(CoreEvents.class.getName(), 999));

			// With a null principal the entry is still counted under the user name given in
			// EventLogParamsVO, as the assert below checks.
			service.createEventLogEntry(new EventLogParamsVO(user, "127.0.0.3"), CoreEvents.LOGOUT, "anonymous", (PrincipalVO) null, true);
			assertEquals(1, service.getFullSize(start, end, all, user, "127.0.0.3"));
		} finally {
			Connection connection = DbUtil.getConnection();
			PreparedStatement ps = connection.prepareStatement("delete from event_log where username = ?");
			ps.setString(1, user);
			ps.executeUpdate();
			DbUtil.close(connection);
		}
	}
}
