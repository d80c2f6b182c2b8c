<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- The global forward "error" of IxviriaExceptionHandler: the message of the exception. --%>
<html><head><title>Error</title></head>
<body>
<h1>Error</h1>
<p><c:out value="${EXCEPTION}"/></p>
<p><a href="authenticate.do?command=home">Home</a></p>
</body></html>
