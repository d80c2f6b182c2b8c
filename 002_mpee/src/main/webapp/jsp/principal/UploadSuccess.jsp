<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<h1>Users uploaded</h1>
<p id="uploaded">${actionBean.numberOfUploadedUsers} users were created and sent their login details.</p>
<p><stripes:link beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean" event="listPrincipalsAll">All users</stripes:link></p>
<%@ include file="/jsp/common/Footer.jspf" %>
