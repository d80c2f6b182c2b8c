<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<%-- The agent and staff login form (/cr/NonSubscriberLogin.action); the login is posted only. --%>
<h1>Staff login</h1>
<c:if test="${not empty actionBean.titleMessage}"><p>${actionBean.titleMessage}</p></c:if>
<stripes:form beanclass="com.ixviria.platform.stripes.action.NonSubscriberAuthenticationActionBean" method="post">
    <p>Username <stripes:text name="username"/></p>
    <p>Password <stripes:password name="password"/></p>
    <p><stripes:submit name="Login" value="Log in"/></p>
</stripes:form>
<%@ include file="/jsp/common/Footer.jspf" %>
