/*
 * Checks two report paths against live tables. AbstractReportingDAO runs a parameterised SQL
 * report and returns column labels as headers with rows as lists, or rows as maps keyed by
 * lower-cased label. EventAssembler runs two HQL collectors over a period decoded by ReportService
 * and joins their rows into one row per user. Rows are inserted with a time-based prefix and
 * deleted by that prefix in finally blocks.
 */
package com.ixviria.platform.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.business.ReportService;
import com.ixviria.platform.dao.AbstractReportingDAO;
import com.ixviria.platform.dao.ReportHibernateDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.ReportingVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * Reports of SQL (AbstractReportingDAO, with its parameters and instance) and reports assembled from HQL
 * data collectors (ReportHibernateDAO, ReportAssemblerUtil) over a period that ReportService decodes.
 */
public class ReportTest {

	/**
	 * The prefix is unique per run, so LIKE patterns on it match only rows inserted by this run.
	 */
	static final String PREFIX = "report-" + System.currentTimeMillis();

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void sqlReportHasHeadersAndRowsOfItsParametersAndInstance() throws Exception {
		// Users a and b belong to instance 0 and user c to instance 1.
		sql("insert into secure_principals (principal_name, email, instance_id) values ('" + PREFIX + "-a', 'a@example.com', 0),"
				+ " ('" + PREFIX + "-b', 'b@example.com', 0), ('" + PREFIX + "-c', 'c@example.com', 1)");
		try {
			PrincipalReports dao = new PrincipalReports();
			String report = "select principal_name as Principal, email as 'E-mail' from secure_principals"
					+ " where principal_name like ? and instance_id = ? order by principal_name";
			// The parameter list holds only the LIKE pattern, but the query has two placeholders,
			// so the instance id 0 fills the second and only a and b are returned, ordered by
			// name.
			ReportingVO vo = dao.getReport(report, new ArrayList(Collections.singletonList(PREFIX + "%")), 0);
			assertEquals(Arrays.asList("Principal", "E-mail"), vo.getHeaders());
			assertEquals(Arrays.asList(Arrays.asList(PREFIX + "-a", "a@example.com"), Arrays.asList(PREFIX + "-b", "b@example.com")),
					vo.getRows());

			List rows = dao.generateDynaBeanReport(new ArrayList(Collections.singletonList(PREFIX + "%")), report, 1).getRows();
			assertEquals(1, rows.size());
			// Map keys are the column labels lower-cased: "Principal" becomes "principal" and
			// "E-mail" becomes "e-mail".
			assertEquals(PREFIX + "-c", ((Map) rows.get(0)).get("principal"));
			assertEquals("c@example.com", ((Map) rows.get(0)).get("e-mail"));
		} finally {
			sql("delete from secure_principals where principal_name like '" + PREFIX + "%'");
		}
	}

	@Test
	public void assembledReportJoinsTheCollectorsRowsByKeyOverADecodedPeriod() throws Exception {
		// User a gets events 1 and 3 and user b gets event 2, so the report should show a with
		// count 2 and last id 3, and b with count 1 and last id 2.
		sql("insert into event_log (username, description, when_logged, event_id) values ('" + PREFIX + "-a', 'x', now(), 1),"
				+ " ('" + PREFIX + "-a', 'x', now(), 3), ('" + PREFIX + "-b', 'x', now(), 2)");
		try {
			List<Timestamp> today = ReportService.decodePeriodDescriptionIntoStartAndEndTimestamp("Today");
			// The decoded "Today" period starts before now and ends after it, so rows logged with
			// now() fall inside it.
			assertTrue(today.get(0).before(new Date()) && today.get(1).after(new Date()));
			Iterator<Row> rows = new EventAssembler().getReport(today.get(0), today.get(1)).iterator();

			Row a = rows.next();
			assertEquals(PREFIX + "-a", a.getKey());
			// Values come back as strings; "Events" is the label mapped from the "events"
			// property, while lastEventId has no mapping and keeps its property name.
			assertEquals("2", a.get("Events"));
			assertEquals("3", a.get("lastEventId"));
			// Row a comes before row b, in the order of their keys.
			Row b = rows.next();
			assertEquals("1", b.get("Events"));
			assertEquals("2", b.get("lastEventId"));
			assertTrue(!rows.hasNext());

			List<Timestamp> lastYear = ReportService.decodePeriodDescriptionIntoStartAndEndTimestamp("lastyear");
			// Rows logged now fall outside last year's period, so the report is empty.
			assertTrue(!new EventAssembler().getReport(lastYear.get(0), lastYear.get(1)).iterator().hasNext());
		} finally {
			sql("delete from event_log where username like '" + PREFIX + "%'");
		}
	}

	/** The rows as maps, which the reporting DAO gives its subclasses. */
	static class PrincipalReports extends AbstractReportingDAO {
		/**
		 * Redeclaring the protected method in this class makes it callable from ReportTest, which
		 * shares this package.
		 */
		@Override
		protected ReportingVO generateDynaBeanReport(List parameters, String sql, int instanceId) throws IntegrationException {
			return super.generateDynaBeanReport(parameters, sql, instanceId);
		}
	}

	/** Events per user of the test, and the id of the last one, joined in one row per user. */
	static class EventAssembler extends AbstractReportAssembler {

		@Override
		public Report getReport(Date from, Date to) throws BusinessException {
			// The period is stored in the inherited fields before the loop, where addFromTo is
			// called for each collector.
			this.from = from;
			this.to = to;
			ReportHibernateDAO<AbstractReportDataCollector> dao = new ReportHibernateDAO<AbstractReportDataCollector>();
			try {
				// These instances, with null fields, serve only to supply their HQL; the query
				// results are new instances built through the same constructors.
				for (AbstractReportDataCollector collector : new AbstractReportDataCollector[] {new EventCount(null, null), new LastEvent(null, null)}) {
					addFromTo(collector);
					// Each collector's rows are merged into the shared report by key, with
					// "events" renamed to "Events".
					reportAssemblerUtil.addToReport(dao.executeHQL(collector), Collections.singletonMap("events", "Events"));
				}
			} catch (IntegrationException ex) {
				throw new BusinessException(ex);
			}
			return reportAssemblerUtil.getReport();
		}
	}

	public static class EventCount extends AbstractReportDataCollector {
		private final String user;
		private final Long events;

		public EventCount(String user, Long events) {
			this.user = user;
			this.events = events;
		}

		public String getHQL() {
			// count() yields a Long, matching the (String, Long) constructor that "select new"
			// calls; the prefix in the query limits it to this run's users.
			return "select new " + getClass().getName() + "(e.userName, count(e)) from EventLogVO e where e.whenLogged between"
					+ " :DATE_FROM and :DATE_TO and e.userName like '" + PREFIX + "%' group by e.userName";
		}

		public String getKey() {
			return user;
		}

		public Long getEvents() {
			return events;
		}
	}

	public static class LastEvent extends AbstractReportDataCollector {
		private final String user;
		private final Integer lastEventId;

		public LastEvent(String user, Integer lastEventId) {
			this.user = user;
			this.lastEventId = lastEventId;
		}

		public String getHQL() {
			// max of the integer eventId matches the (String, Integer) constructor.
			return "select new " + getClass().getName() + "(e.userName, max(e.eventId)) from EventLogVO e where e.whenLogged between"
					+ " :DATE_FROM and :DATE_TO and e.userName like '" + PREFIX + "%' group by e.userName";
		}

		public String getKey() {
			return user;
		}

		public Integer getLastEventId() {
			return lastEventId;
		}
	}

	/**
	 * Runs raw SQL for inserting and deleting test rows through ReportHibernateDAO.
	 */
	static void sql(String sql) throws Exception {
		new ReportHibernateDAO<Object>().executeSQLUpdate(sql);
	}
}
