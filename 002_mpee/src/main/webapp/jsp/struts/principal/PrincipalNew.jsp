<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- Tiles definition principal.new (/principalNew.do newPrincipal, and the input of /principalAdd.do): the role groups
     that PrincipalNewJSPController puts in "reportingVO"; posts PrincipalAdminForm to submitNewPrincipal. --%>
<html><head><title>New user</title></head>
<body>
<h1>New user</h1>
<html:errors/>
<p><a href="principalList.do?method=listPrincipalsAll">Users</a> | <a href="principalNew.do?method=newPrincipal">New user</a> |
<a href="principalSummary.do?method=summary">Users per role</a> | <a href="authenticate.do?command=home">Home</a></p>
<form method="post" action="principalAdd.do">
    <input type="hidden" name="method" value="submitNewPrincipal"/>
    <input type="hidden" name="isNewUser" value="true"/>
    <p>Username <input type="text" name="principalName" value="<c:out value='${principalAdminForm.principalName}'/>"/></p>
    <p>Password <input type="password" name="password"/></p>
    <p>Confirm password <input type="password" name="confirmPassword"/></p>
    <c:forEach items="${reportingVO.list}" var="group" varStatus="g">
    <p><c:out value="${group.group}"/>:
        <c:forEach items="${group.roles}" var="role">
        <label><input type="radio" name="specifiedRoles[${g.index}]" value="<c:out value='${role.name}'/>"
            <c:if test="${principalAdminForm.specifiedRoles[g.index] == role.name}">checked="checked"</c:if>/> <c:out value="${role.name}"/></label>
        </c:forEach></p>
    </c:forEach>
    <p><label><input type="checkbox" name="email"/> E-mail the login details to the user (when the username is an e-mail address)</label></p>
    <p><input type="submit" value="Add"/></p>
</form>
</body></html>
