<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /reportOptions.do: ReportOptionsForm's interval and custom dates, checked on submit by ReportCustomDateValidator. --%>
<html><head><title>Report dates</title></head>
<body>
<h1>Report dates</h1>
<html:errors/>
<c:if test="${pageContext.request.method == 'POST' && empty requestScope['org.apache.struts.action.ERROR']}"><p>Accepted.</p></c:if>
<form method="post" action="reportOptions.do">
    <input type="hidden" name="page" value="1"/>
    <p>Interval <select name="interval">
        <c:forEach items="today,yesterday,thisweek,lastweek,thismonth,lastmonth,thisyear,lastyear,custom" var="interval">
        <option <c:if test="${reportOptionsForm.interval == interval}">selected="selected"</c:if>><c:out value="${interval}"/></option>
        </c:forEach></select></p>
    <p>Custom start date (dd-MM-yyyy) <input type="text" name="customStartDate" value="<c:out value='${reportOptionsForm.customStartDate}'/>"/></p>
    <p>Custom end date (dd-MM-yyyy) <input type="text" name="customEndDate" value="<c:out value='${reportOptionsForm.customEndDate}'/>"/></p>
    <p><input type="submit" value="Check"/></p>
</form>
<p><a href="authenticate.do?command=home">Home</a></p>
</body></html>
