<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /principalList.do: listPrincipals, listPrincipalsAll, listPrincipalsFiltered, submitDeletePrincipal. Shows the
     request attribute "principals"; posts PrincipalAdminForm's principalName. --%>
<html><head><title>Users</title></head>
<body>
<h1>Users</h1>
<html:errors/>
<p><a href="principalList.do?method=listPrincipalsAll">Users</a> | <a href="principalNew.do?method=newPrincipal">New user</a> |
<a href="principalSummary.do?method=summary">Users per role</a> | <a href="authenticate.do?command=home">Home</a></p>
<form method="post" action="principalList.do">
    <input type="hidden" name="method" value="listPrincipalsFiltered"/>
    <p>Username <input type="text" name="principalName" value="<c:out value='${principalAdminForm.principalName}'/>"/>
    <input type="submit" value="Search"/></p>
</form>
<c:if test="${principals != null}">
<table border="1">
    <tr><th>Username</th><th>Roles</th><th></th></tr>
    <c:forEach items="${principals}" var="principal">
    <tr><td><c:out value="${principal.name}"/></td>
        <td><c:forEach items="${principal.roles}" var="role"><c:out value="${role.name}"/>; </c:forEach></td>
        <td><c:url var="editUrl" value="principalEdit.do"><c:param name="method" value="editPrincipal"/><c:param name="principalName" value="${principal.name}"/></c:url>
            <c:url var="passwordUrl" value="principalPassword.do"><c:param name="method" value="changePrincipalPassword"/><c:param name="username" value="${principal.name}"/></c:url>
            <a href="${editUrl}">Edit</a> <a href="${passwordUrl}">Change password</a>
            <form method="post" action="principalList.do" style="display:inline">
                <input type="hidden" name="method" value="submitDeletePrincipal"/>
                <input type="hidden" name="principalName" value="<c:out value='${principal.name}'/>"/>
                <input type="submit" value="Delete"/>
            </form></td></tr>
    </c:forEach>
</table>
</c:if>
</body></html>
