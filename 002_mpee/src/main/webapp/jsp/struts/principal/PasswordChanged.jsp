<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /principalPasswordSubmit.do submitChangePrincipalPassword "success". --%>
<html><head><title>Password changed</title></head>
<body>
<h1>The password of <c:out value="${principalPasswordForm.username}"/> was changed</h1>
<p><a href="principalList.do?method=listPrincipalsAll">Users</a> | <a href="principalNew.do?method=newPrincipal">New user</a> |
<a href="principalSummary.do?method=summary">Users per role</a> | <a href="authenticate.do?command=home">Home</a></p>
</body></html>
