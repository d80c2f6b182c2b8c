<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>Page not found</title><meta name="viewport" content="width=device-width"/></head><body>
<%@ include file="../fragments/404.jsp" %>
<p><a href="${pageContext.request.contextPath}/">Home</a></p>
</body></html>
