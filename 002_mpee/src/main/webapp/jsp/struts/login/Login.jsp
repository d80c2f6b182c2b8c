<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- SecureAuthenticationAction "failure" and the input of /login.do: posts PrincipalLoginForm. --%>
<html><head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<html:errors/>
<c:if test="${invalidLogin == 'true'}"><p>The username or password is not correct.</p></c:if>
<form method="post" action="login.do">
    <input type="hidden" name="command" value="login"/>
    <p>Username <input type="text" name="username" value="<c:out value='${principalLoginForm.username}'/>"/></p>
    <p>Password <input type="password" name="password"/></p>
    <p><input type="submit" value="Log in"/></p>
</form>
</body></html>
