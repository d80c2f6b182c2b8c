<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<%-- The summary of users per role; the page loads it from the event summaryFragment. --%>
<h1>Users per role</h1>
<div id="principal"></div>
<script type="text/javascript" src="${pageContext.request.contextPath}/cr/Javascript.action"></script>
<script type="text/javascript">Principal.summary();</script>
<noscript><p><stripes:link beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean" event="summaryFragment">Show the summary</stripes:link></p></noscript>
<%@ include file="/jsp/common/Footer.jspf" %>
