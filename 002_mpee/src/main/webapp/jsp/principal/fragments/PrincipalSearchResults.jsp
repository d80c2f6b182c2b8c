<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ taglib prefix="display" uri="http://displaytag.sf.net" %>
<%-- The users found (actionBean.principals); full pages set the events of the row links and the status column. --%>
<c:if test="${empty statusColumn}"><c:set var="statusColumn" value="statusAjax"/><c:set var="editEvent" value="Edit"/>
 <c:set var="passwordEvent" value="ChangePassword"/><c:set var="deleteEvent" value="Delete"/></c:if>
<c:if test="${not empty actionBean.principals}">
<display:table name="${actionBean.principals}" uid="user" decorator="com.ixviria.principaladmin.decorator.FindUsersDecorator">
    <display:column property="name" title="Username"/>
    <display:column property="email" title="E-mail"/>
    <display:column title="Roles"><c:forEach items="${user.roles}" var="role" varStatus="s">${role.name}${s.last ? '' : ', '}</c:forEach></display:column>
    <display:column property="${statusColumn}" title="Status"/>
    <display:column title="">
        <c:url var="u" value="/cr/Principal.action"><c:param name="${editEvent}" value=""/><c:param name="name" value="${user.name}"/></c:url><a href="${u}">edit</a>
        <c:url var="u" value="/cr/Principal.action"><c:param name="${passwordEvent}" value=""/><c:param name="name" value="${user.name}"/></c:url><a href="${u}">password</a>
        <c:url var="u" value="/cr/Principal.action"><c:param name="${deleteEvent}" value=""/><c:param name="name" value="${user.name}"/></c:url><a href="${u}">delete</a>
    </display:column>
</display:table>
</c:if>
<c:if test="${actionBean.principals != null and empty actionBean.principals}"><p>No users found.</p></c:if>
