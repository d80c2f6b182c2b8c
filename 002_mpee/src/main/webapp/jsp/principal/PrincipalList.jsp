<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<%-- Find users: search by name, list all, and the links to the other pages of the user administration --%>
<h1>${actionBean.pageHeading}</h1>
<c:if test="${actionBean.passwordChanged}"><p id="passwordChanged">The password has been changed.</p></c:if>
<p><stripes:link beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean" event="listPrincipalsAll">All users</stripes:link> |
 <stripes:link beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean" event="newPrincipal">New user</stripes:link> |
 <stripes:link beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean" event="summary">Users per role</stripes:link> |
 <stripes:link beanclass="com.ixviria.platform.stripes.action.principal.UserAccountFileUploadActionBean">Upload users</stripes:link></p>
<stripes:form beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean">
    <p>Username contains <stripes:text name="searchString"/> <stripes:submit name="listPrincipalsFiltered" value="Search"/></p>
</stripes:form>
<c:set var="statusColumn" value="status"/><c:set var="editEvent" value="editPrincipal"/>
<c:set var="passwordEvent" value="changePrincipalPassword"/><c:set var="deleteEvent" value="submitDeletePrincipal"/>
<%@ include file="fragments/PrincipalSearchResults.jsp" %>
<%@ include file="/jsp/common/Footer.jspf" %>
