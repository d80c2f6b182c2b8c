<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Where a user goes who holds none of the roles a page is secured for --%>
<html><head><title>Unauthorized</title><meta name="viewport" content="width=device-width"/></head><body>
<h1>Unauthorized</h1>
<p>You are not logged in, or your account may not use this page.</p>
<p><a href="${pageContext.request.contextPath}/cr/NonSubscriberLogin.action">Log in</a></p>
</body></html>
