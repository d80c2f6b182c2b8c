/*
 * Checks the example tags page of the started web app against rows it inserts straight into
 * event_log and blacklist, then follows the page's chart and print links, and checks the
 * precompile page. USER and MSISDN are built from the time the class loads, so the rows are unique
 * to the run; the finally block deletes them together with admin events logged since the test
 * began. get resolves each path against /jsp/example/tags.jsp and demands status 200, and the
 * HttpClient keeps cookies, so the login near the end changes what the next fetch shows.
 */
package com.ixviria.platform.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.cewolf.postprocessors.ReportSeriesColours;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.displaytag.decorator.StandardDateWrapper;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.util.AdminUtils;
import com.ixviria.util.GlobalVariables;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * The example page of the platform's tags, displaytag decorators and export views and cewolf post-processor,
 * fetched from the started web app; JspPrecompileUtil precompiles the web app's views.
 */
public class TagsExamplePageTest {

	static final String USER = "tags-" + System.currentTimeMillis();
	/**
	 * Appends up to eight digits, fewer when the remainder begins with zeros: millis ending
	 * 12345678 give 447712345678.
	 */
	static final String MSISDN = "4477" + System.currentTimeMillis() % 100000000;

	private final HttpClient client = new HttpClient();

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(true);
	}

	@Test
	public void everyTagAndDecoratorRendersOnTheProgramsData() throws Exception {
		// Taken from the database clock, the same clock as now() in the inserts and in the cleanup
		// comparison.
		String since = query("select now()");
		sql("insert into event_log (username, description, ip, when_logged, event_id, event_enum) values ('" + USER
				+ "', 'tags example', '', now(), 2, '" + CoreEvents.class.getName() + "')");
		sql("insert into blacklist (msisdn, when_logged, reason_code) values ('" + MSISDN + "', now(), 1)");
		try {
			String page = new String(get("/jsp/example/tags.jsp"), "UTF-8");
			String now = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

			assertTrue(page.contains("<h1>Ereignisprotokoll</h1>"));
			String event = row(page, "<td>" + USER + "</td>");
			// The test expects the row inserted with event_id 2 to render as the FAILED_LOGIN
			// event link.
			assertTrue(event, event.contains("title=\"Event Definition :: " + CoreEvents.FAILED_LOGIN.getDefinition() + "\">Failed login</a>"));
			assertTrue(event, event.contains("<td>" + now + "</td>"));
			assertTrue(event, event.contains("<td>" + new SimpleDateFormat("yy, EEE, d, MMM d ").format(new Date())));
			assertTrue(event, event.contains("<td>0</td>"));
			String message = row(page, "<td>tags example</td>");
			// Splitting into three pieces means the date followed by a space occurs exactly twice
			// in this row.
			assertTrue(message, message.contains("id=\"highlighted\"") && message.split("<td>" + now + " ").length == 3);
			int id = Integer.parseInt(query("select id from blacklist where msisdn = '" + MSISDN + "'"));
			String number = row(page, "<td>" + MSISDN + "</td>");
			assertTrue(number, number.contains("<td><a href=\"blacklistDelete.do?id=" + id + "\">delete</a></td>"));
			assertTrue(number, number.contains("<td><a href=\"../cr/BlackListDelete.action?id=" + id + "\">delete</a></td>"));

			int administration = page.indexOf("Role group: Administration (Principals: ");
			// The role groups must appear in the order Administration, Agents, Fraud; 0 <
			// administration also rejects a missing heading.
			assertTrue(0 < administration && administration < page.indexOf("Role group: Agents") && page.indexOf("Role group: Agents") < page.indexOf("Role group: Fraud"));
			assertTrue(page.contains("<tr><th>Role</th><th>Description</th><th>Share</th></tr>"));
			// A direct call, not the page: a day of 32 decorates to an empty string.
			assertEquals("", new StandardDateWrapper().decorate("32/01/2020", null, null));
			assertTrue(row(page, "<td>Administrator</td><td>Administers the application and every user</td>").contains("<td>100.00 %</td>"));
			String box;
			// The expected box text is what AdminUtils returns, or its exception message when it
			// throws IOException.
			try {
				box = new AdminUtils().getWhichBoxAmIString();
			} catch (IOException ex) {
				box = ex.getMessage();
			}
			assertTrue(page.contains("<p>Box: " + box + ". Printable version: http://localhost:8080/jsp/printable/tags.jsp</p>"));
			// The query string carries into the printable link, with & escaped as &amp;.
			assertTrue(new String(get("tags.jsp?a=1&b=2"), "UTF-8").contains("printable/tags.jsp?a=1&amp;b=2</p>"));

			BufferedImage chart = ImageIO.read(new ByteArrayInputStream(get(link(page, "src=\"([^\"]*/cewolf[^\"]*)\""))));
			int blue = 0;
			for (int x = 0; x < chart.getWidth(); x++) {
				for (int y = 0; y < chart.getHeight(); y++) {
					// Counts pixels of pure blue, ignoring the alpha byte.
					blue += (chart.getRGB(x, y) & 0xFFFFFF) == 0x0000FF ? 1 : 0;
				}
			}
			assertTrue("the first series is blue", blue > 0);
			// Seven empty series; after ReportSeriesColours the test expects the seventh, index 6,
			// to be painted blue.
			TimeSeriesCollection sevenSeries = new TimeSeriesCollection();
			for (int i = 0; i < 7; i++) {
				sevenSeries.addSeries(new TimeSeries("series " + i, Hour.class));
			}
			JFreeChart sevenColours = ChartFactory.createTimeSeriesChart("", "", "", sevenSeries, false, false, false);
			new ReportSeriesColours().processChart(sevenColours, null);
			assertEquals(Color.BLUE, ((XYPlot) sevenColours.getPlot()).getRenderer().getSeriesPaint(6));

			int events = Integer.parseInt(query("select count(*) from event_log where when_logged > now() - interval 1 day"));
			for (String view : new String[] {"Print", "Print all"}) {
				String xml = new String(get(link(page, "<a href=\"([^\"]*)\">" + view + "</a>")), "UTF-8");
				assertTrue(xml, xml.startsWith("<?xml version=\"1.0\"?>\n<?xml-stylesheet type=\"text/xsl\" href=\"../jsp/mr/common/xsl/print.xsl\"?>"));
				assertTrue(xml, xml.contains("<column>" + USER + "</column>"));
				// Print expects one more row than the events capped at 10 and Print all one more
				// than all of them: with 25 events, 11 and 26.
				assertEquals(view.equals("Print") ? Math.min(events, 10) + 1 : events + 1, xml.split("<row>").length - 1);
			}
			assertTrue(new String(get("/jsp/mr/common/xsl/print.xsl"), "UTF-8").contains("<xsl:template match=\"/table\">"));

			// Before logging in the admin-only text is absent; after the login on the same client
			// it appears.
			assertTrue(!page.contains("Administrators only"));
			PostMethod logIn = new PostMethod("http://localhost:8080/login.do");
			logIn.setParameter("command", "login");
			logIn.setParameter("username", "admin");
			logIn.setParameter("password", "Admin123");
			client.executeMethod(logIn);
			logIn.releaseConnection();
			assertTrue(new String(get("tags.jsp"), "UTF-8").contains("Administrators only"));
		} finally {
			// AND binds tighter than OR, so this deletes every USER row plus the admin rows logged
			// since the test began, such as the login above.
			sql("delete from event_log where username = '" + USER + "' or username = 'admin' and when_logged >= '" + since + "'");
			sql("delete from blacklist where msisdn = '" + MSISDN + "'");
		}
	}

	@Test
	public void jspPrecompileUtilPrecompilesTheViewsWithItsProgress() throws Exception {
		String page = new String(get("/precompile.jsp"), "UTF-8");
		assertTrue(page, page.contains("<script>pb.updateProgress('Precompiling /jsp/example/tags.jsp', "));
		assertTrue(GlobalVariables.preCompiled);
	}

	/** The table row of the page that holds the text. */
	static String row(String page, String text) {
		// at > 0 also fails on text found at index 0; the row runs from the last "<tr" before the
		// text up to, not including, "</tr>".
		int at = page.indexOf(text);
		assertTrue(text, at > 0);
		return page.substring(page.lastIndexOf("<tr", at), page.indexOf("</tr>", at));
	}

	/** The address the pattern finds in the page. */
	static String link(String page, String pattern) {
		Matcher matcher = Pattern.compile(pattern).matcher(page);
		assertTrue(pattern, matcher.find());
		// Addresses come from HTML attributes, so &amp; is turned back into &.
		return matcher.group(1).replace("&amp;", "&");
	}

	byte[] get(String path) throws Exception {
		// A relative path such as "tags.jsp?a=1" resolves within /jsp/example/, and one starting
		// with "/" from the server root.
		GetMethod get = new GetMethod(new URL(new URL("http://localhost:8080/jsp/example/tags.jsp"), path).toString());
		try {
			assertEquals(path, 200, client.executeMethod(get));
			return get.getResponseBody();
		} finally {
			get.releaseConnection();
		}
	}

	static void sql(String sql) throws Exception {
		Connection connection = DbUtil.getConnection();
		try {
			connection.createStatement().executeUpdate(sql);
		} finally {
			DbUtil.close(connection);
		}
	}

	static String query(String sql) throws Exception {
		Connection connection = DbUtil.getConnection();
		try {
			ResultSet rs = connection.createStatement().executeQuery(sql);
			// The result of next() is ignored, so an empty result makes getString throw
			// SQLException.
			rs.next();
			return rs.getString(1);
		} finally {
			DbUtil.close(connection);
		}
	}
}
