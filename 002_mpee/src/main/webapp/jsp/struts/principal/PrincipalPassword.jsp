<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /principalPassword.do changePrincipalPassword, and the input of /principalPasswordSubmit.do: posts
     PrincipalPasswordForm (username, password) to submitChangePrincipalPassword. --%>
<html><head><title>Change password</title></head>
<body>
<h1>Change the password of <c:out value="${principalPasswordForm.username}"/></h1>
<html:errors/>
<p><a href="principalList.do?method=listPrincipalsAll">Users</a> | <a href="principalNew.do?method=newPrincipal">New user</a> |
<a href="principalSummary.do?method=summary">Users per role</a> | <a href="authenticate.do?command=home">Home</a></p>
<form method="post" action="principalPasswordSubmit.do">
    <input type="hidden" name="method" value="submitChangePrincipalPassword"/>
    <input type="hidden" name="username" value="<c:out value='${principalPasswordForm.username}'/>"/>
    <p>New password <input type="password" name="password"/></p>
    <p><label><input type="checkbox" name="email"/> E-mail the new password to the user</label></p>
    <p><input type="submit" value="Change"/></p>
</form>
</body></html>
