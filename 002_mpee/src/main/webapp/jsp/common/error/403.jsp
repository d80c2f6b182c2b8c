<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Forbidden</title></head><body>
<%@ include file="fragments/403.jsp" %>
<p><a href="${pageContext.request.contextPath}/">Home</a></p>
</body></html>
