<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<%-- The customer login form (/cr/Login.action) --%>
<h1>${actionBean.titleMessage}</h1>
<stripes:form beanclass="com.ixviria.platform.stripes.action.SecureAuthenticationActionBean">
    <stripes:hidden name="activeTab"/>
    <p>Username <stripes:text name="username"/></p>
    <p>Password <stripes:password name="password"/></p>
    <p><stripes:submit name="Login" value="Log in"/></p>
</stripes:form>
<noscript><p><stripes:link beanclass="com.ixviria.platform.stripes.action.SecureAuthenticationActionBean" event="noScript">Without JavaScript</stripes:link></p></noscript>
<%@ include file="/jsp/common/Footer.jspf" %>
