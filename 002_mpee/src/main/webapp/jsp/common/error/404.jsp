<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Page not found</title></head><body>
<%@ include file="fragments/404.jsp" %>
<p><a href="${pageContext.request.contextPath}/">Home</a></p>
</body></html>
