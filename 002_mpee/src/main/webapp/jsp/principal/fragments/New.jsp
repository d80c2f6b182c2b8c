<%@ include file="/jsp/common/Taglibs.jspf" %>
<%-- The form of a new user; PrincipalNew.jsp posts it to submitNewPrincipal, the fragment to NewSubmit. --%>
<c:if test="${empty newEvent}"><c:set var="newEvent" value="NewSubmit"/></c:if>
<stripes:form beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean">
    <stripes:hidden name="isNewUser" value="true"/>
    <p>Username <stripes:text name="name"/></p>
    <p>Password <stripes:password name="password1"/> Confirm <stripes:password name="confirmPassword"/></p>
    <p>E-mail address <stripes:text name="emailAddress"/> <label><stripes:checkbox name="email" value="true"/>send the login details</label></p>
    <%@ include file="Roles.jspf" %>
    <p><stripes:submit name="${newEvent}" value="Create"/></p>
</stripes:form>
