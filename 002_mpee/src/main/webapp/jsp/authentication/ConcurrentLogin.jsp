<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<%-- Shown after a login when the same user was already logged in elsewhere: that other session has been ended. --%>
<h1>Concurrent login</h1>
<p>You were already logged in as ${ctx.principalVO.name} in another session. That session has been ended.</p>
<p><a href="${pageContext.request.contextPath}/cr/Principal.action">Continue</a></p>
<%@ include file="/jsp/common/Footer.jspf" %>
