<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- SecureAuthenticationAction "success" and "home": the principal in the session and the Struts pages. --%>
<html><head><title>Home</title></head>
<body>
<h1>Home</h1>
<p>Logged in as <c:out value="${sessionScope.PrincipalVO.name}"/>, roles:
<c:forEach items="${sessionScope.PrincipalVO.roles}" var="role"><c:out value="${role.name}"/>; </c:forEach></p>
<ul>
    <li><a href="principalList.do?method=listPrincipalsAll">Users</a></li>
    <li><a href="principalNew.do?method=newPrincipal">New user</a></li>
    <li><a href="principalSummary.do?method=summary">Users per role</a></li>
    <li><a href="globalProperty.do">Change a global property</a></li>
    <li><a href="blackListMsisdn.do">Blacklist a mobile number</a>, <a href="reportOptions.do">report dates</a>,
        <a href="customerDetails.do">customer details</a> (form validators)</li>
    <li><a href="authenticate.do?command=logout">Log out</a></li>
</ul>
</body></html>
