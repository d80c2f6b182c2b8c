<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<h1>User created</h1>
<%@ include file="fragments/Details.jsp" %>
<p><stripes:link beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean">Find users</stripes:link></p>
<%@ include file="/jsp/common/Footer.jspf" %>
