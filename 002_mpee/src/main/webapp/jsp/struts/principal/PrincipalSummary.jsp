<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /principalSummary.do summary: the request attribute "reportingVO", the users per role of each role group. --%>
<html><head><title>Users per role</title></head>
<body>
<h1>Users per role</h1>
<p><a href="principalList.do?method=listPrincipalsAll">Users</a> | <a href="principalNew.do?method=newPrincipal">New user</a> |
<a href="principalSummary.do?method=summary">Users per role</a> | <a href="authenticate.do?command=home">Home</a></p>
<table border="1">
    <tr><th>Group</th><th>Role</th><th>Users</th></tr>
    <c:forEach items="${reportingVO.list}" var="group">
    <c:forEach items="${group.roles}" var="role">
    <tr><td><c:out value="${group.group}"/></td><td><c:out value="${role.name}"/></td><td><c:out value="${role.totalPrincipals}"/></td></tr>
    </c:forEach>
    </c:forEach>
</table>
</body></html>
