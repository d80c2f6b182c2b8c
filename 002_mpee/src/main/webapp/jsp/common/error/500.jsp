<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Something went wrong</title></head><body>
<%@ include file="fragments/500.jsp" %>
<p><a href="${pageContext.request.contextPath}/">Home</a></p>
</body></html>
