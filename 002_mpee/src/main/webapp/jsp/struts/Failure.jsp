<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The global forward "failure" (PrincipalAction, GlobalPropertyUpdateAction): the messages the action saved. --%>
<html><head><title>Failed</title></head>
<body>
<h1>The request failed</h1>
<html:errors/>
<p><a href="authenticate.do?command=home">Home</a></p>
</body></html>
