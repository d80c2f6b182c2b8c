<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /principalAdd.do submitNewPrincipal "success": the principal just created (PrincipalAdminForm). --%>
<html><head><title>User</title></head>
<body>
<c:set var="principal" value="${principalAdminForm.principalWeAreEditing}"/>
<h1>User <c:out value="${principal.name}"/> added</h1>
<p>Roles: <c:forEach items="${principal.roles}" var="role"><c:out value="${role.name}"/>; </c:forEach></p>
<p><a href="principalList.do?method=listPrincipalsAll">Users</a> | <a href="principalNew.do?method=newPrincipal">New user</a> |
<a href="principalSummary.do?method=summary">Users per role</a> | <a href="authenticate.do?command=home">Home</a></p>
</body></html>
