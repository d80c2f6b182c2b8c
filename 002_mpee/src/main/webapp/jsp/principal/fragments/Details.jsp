<%@ include file="/jsp/common/Taglibs.jspf" %>
<%-- The user just created (actionBean.principalVO) --%>
<c:set var="p" value="${actionBean.principalVO}"/>
<table id="details">
    <tr><th>Username</th><td>${p.name}</td></tr>
    <tr><th>E-mail</th><td>${p.email}</td></tr>
    <tr><th>E-mail sent</th><td>${p.emailStatus}</td></tr>
    <tr><th>Roles</th><td><c:forEach items="${p.roles}" var="role">${role.name} </c:forEach></td></tr>
</table>
