<%@ include file="/jsp/common/Taglibs.jspf" %>
<%-- A user's new password; PrincipalPassword.jsp posts it to submitChangePrincipalPassword, the fragment to ChangePasswordSubmit. --%>
<c:if test="${empty passwordSubmitEvent}"><c:set var="passwordSubmitEvent" value="ChangePasswordSubmit"/></c:if>
<stripes:form beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean">
    <p>Username ${actionBean.name}<stripes:hidden name="name"/></p>
    <p>New password <stripes:password name="password1"/> Confirm <stripes:password name="confirmPassword"/></p>
    <p><label><stripes:checkbox name="email" value="true"/>send it to the user by e-mail</label></p>
    <p><stripes:submit name="${passwordSubmitEvent}" value="Change"/></p>
</stripes:form>
