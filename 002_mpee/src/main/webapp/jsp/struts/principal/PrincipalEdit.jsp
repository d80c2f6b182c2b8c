<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /principalEdit.do editPrincipal and submitEditPrincipal: the principal (PrincipalAdminForm) and, on edit, the role
     groups the logged-in principal may assign; posts principalName and specifiedRoles to submitEditPrincipal. --%>
<html><head><title>Edit user</title></head>
<body>
<c:set var="principal" value="${principalAdminForm.principalWeAreEditing}"/>
<h1>User <c:out value="${principal.name}"/></h1>
<p>Roles: <c:forEach items="${principal.roles}" var="role"><c:out value="${role.name}"/>; </c:forEach></p>
<p><a href="principalList.do?method=listPrincipalsAll">Users</a> | <a href="principalNew.do?method=newPrincipal">New user</a> |
<a href="principalSummary.do?method=summary">Users per role</a> | <a href="authenticate.do?command=home">Home</a></p>
<c:if test="${principalAdminForm.reportingVO != null}">
<form method="post" action="principalEdit.do">
    <input type="hidden" name="method" value="submitEditPrincipal"/>
    <input type="hidden" name="principalName" value="<c:out value='${principal.name}'/>"/>
    <c:forEach items="${principalAdminForm.reportingVO.list}" var="group" varStatus="g">
    <p><c:out value="${group.group}"/>:
        <c:forEach items="${group.roles}" var="role">
        <label><input type="radio" name="specifiedRoles[${g.index}]" value="<c:out value='${role.name}'/>"
            <c:forEach items="${principal.roles}" var="held"><c:if test="${held.name == role.name}">checked="checked"</c:if></c:forEach>/>
            <c:out value="${role.name}"/></label>
        </c:forEach></p>
    </c:forEach>
    <p><label><input type="checkbox" name="email"/> E-mail the user that the details changed</label></p>
    <p><input type="submit" value="Save"/></p>
</form>
</c:if>
</body></html>
