<%@ include file="/jsp/common/Taglibs.jspf" %>
<%-- The roles of a user; PrincipalEdit.jsp posts them to submitEditPrincipal, the fragment to EditSubmit. --%>
<c:if test="${empty editSubmitEvent}"><c:set var="editSubmitEvent" value="EditSubmit"/></c:if>
<stripes:form beanclass="com.ixviria.platform.stripes.action.principal.PrincipalActionBean">
    <p>Username ${actionBean.name}<stripes:hidden name="name"/></p>
    <%@ include file="Roles.jspf" %>
    <p><label><stripes:checkbox name="email" value="true"/>tell the user by e-mail</label></p>
    <p><stripes:submit name="${editSubmitEvent}" value="Save"/></p>
</stripes:form>
