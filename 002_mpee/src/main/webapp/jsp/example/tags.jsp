<%@ page contentType="text/html; charset=UTF-8" buffer="64kb" import="java.util.*, com.ixviria.platform.business.*,
	com.ixviria.platform.vo.*, com.ixviria.platform.dao.AbstractReportingDAO, com.ixviria.platform.displaytag.PaginationHelper,
	com.ixviria.platform.cewolf.postprocessors.ReportSeriesColours, de.laures.cewolf.DatasetProducer, org.jfree.data.time.*" %>
<%@ taglib prefix="ix" uri="http://www.ixviria.com/tags" %>
<%@ taglib prefix="display" uri="http://displaytag.sf.net" %>
<%@ taglib prefix="cewolf" uri="http://cewolf.sourceforge.net/taglib/cewolf.tld" %>
<%-- Example: the platform's JSP tags, displaytag decorators and export views and cewolf chart post-processor, each
     used once on the program's data: the event log of the last day (also read as a message history), the
     blacklist, and a report of the principals per role of instance 0. --%>
<%
	final List<EventLogVO> events = EventService.getInstance().getEventLogSince(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
	List<MessageHistoryVO> messages = new ArrayList<MessageHistoryVO>();
	for (EventLogVO event : events) {
		messages.add(new MessageHistoryVO(event.getUserName(), event.getIp(), event.getDescription(), event.getWhenLogged(), "RECEIVED"));
	}
	request.setAttribute("events", events);
	request.setAttribute("messages", messages);
	request.setAttribute("blacklist", BlackListService.getInstance().findAllBlackList());
	request.setAttribute("ReportVO", new AbstractReportingDAO() {}.getReport("select 'GROUP', r.role_group as 'Role group',"
			+ " r.role_name as Role, 'TOTAL', count(sp.principal_name) as Principals, r.role_description as Description"
			+ " from roles r left join principal_roles pr on pr.role_name = r.role_name left join secure_principals sp"
			+ " on sp.principal_name = pr.principal_name and sp.instance_id = ? where r.role_group is not null"
			+ " group by r.role_group, r.role_name, r.role_description " + PaginationHelper.getOrderBy(2, PaginationHelper.getSortEnum("asc")), 0));
	pageContext.setAttribute("eventsPerHour", new DatasetProducer() {
		public Object produceDataset(Map params) {
			TimeSeries series = new TimeSeries("Events", Hour.class);
			for (EventLogVO event : events) {
				Number count = series.getValue(new Hour(event.getWhenLogged()));
				series.addOrUpdate(new Hour(event.getWhenLogged()), count == null ? 1 : count.intValue() + 1);
			}
			return new TimeSeriesCollection(series);
		}

		public boolean hasExpired(Map params, Date since) {
			return true;
		}

		public String getProducerId() {
			return "eventsPerHour";
		}
	});
	pageContext.setAttribute("seriesColours", new ReportSeriesColours());
%>
<html><head><title>ixviria tags</title></head>
<body>
<h1><ix:localization id="example.eventlog" locale="de">Event log</ix:localization></h1>
<display:table name="${events}" id="event" pagesize="10" export="true" decorator="com.ixviria.platform.displaytag.decorator.EventLogTableDecorator">
	<display:column property="userName" title="User"/>
	<display:column property="eventName" title="Event"/>
	<display:column property="whenLogged" title="Day" decorator="com.ixviria.platform.displaytag.decorator.StandardDateWrapper"/>
	<display:column property="whenLogged" title="When" decorator="com.ixviria.platform.displaytag.decorator.FriendlyDateWrapper"/>
	<display:column property="ip" title="IP" decorator="com.ixviria.platform.displaytag.decorator.ZeroNullOrEmptyString"/>
</display:table>

<h2>Messages</h2>
<display:table name="${messages}" id="message" pagesize="10" decorator="com.ixviria.platform.displaytag.decorator.MessageTableDecorator">
	<display:column property="from" title="From"/>
	<display:column property="message" title="Message"/>
	<display:column property="logDateString" title="Logged"/>
	<display:column property="logDateLong" title="Logged at" decorator="com.ixviria.platform.displaytag.decorator.StandardDateTimeWrapper"/>
</display:table>

<h2>Blacklist</h2>
<display:table name="${blacklist}" id="number">
	<display:column property="msisdn" title="Number"/>
	<display:column property="id" title="Struts" decorator="com.ixviria.platform.displaytag.decorator.DeleteBlackListWrapper"/>
	<display:column property="id" title="Stripes" decorator="com.ixviria.platform.displaytag.decorator.DeleteBlackListStripesWrapper"/>
</display:table>

<h2>Principals per role</h2>
<ix:toggle homeItem="report" show="report">
<ix:headerIterator>
	<h3><ix:ifExists type="header">${headerName}: ${headerValue}</ix:ifExists> <ix:ifExists type="total">(${totalName}: ${totalValue})</ix:ifExists></h3>
	<table border="1">
		<tr><ix:columnIterator type="headers"><th><ix:column/></th></ix:columnIterator><th>Share</th></tr>
		<ix:rowIterator><tr><ix:columnIterator type="row"><td><ix:column/></td></ix:columnIterator>
			<td><ix:percentage denominator="${row[4]}" nominator="${totalValue}"/></td></tr></ix:rowIterator>
	</table>
</ix:headerIterator>
</ix:toggle>
<ix:isInRole roles="Administrator"><p>Administrators only: <a href="../../cr/Principal.action">users</a></p></ix:isInRole>

<cewolf:chart id="eventChart" type="timeseries" title="Events per hour" antialias="false">
	<cewolf:data><cewolf:producer id="eventsPerHour"/></cewolf:data>
	<cewolf:chartpostprocessor id="seriesColours"/>
</cewolf:chart>
<cewolf:img chartid="eventChart" renderer="/cewolf" width="500" height="250"/>

<p>Box: <ix:whichBoxAmI/>. Printable version: <ix:printableTileURI/></p>
</body></html>
