<%@ include file="/jsp/common/Taglibs.jspf" %>
<%-- The number of users of each role the user may administer (actionBean.reportingVO), by role group --%>
<h2>${actionBean.pageHeading}: instance ${actionBean.applicationInstanceVO.id}</h2>
<table id="summary">
    <tr><th>Group</th><th>Role</th><th>Users</th></tr>
    <c:forEach items="${actionBean.reportingVO.list}" var="group"><c:forEach items="${group.roles}" var="role">
        <c:url var="u" value="/cr/PrincipalSummaryPopUp.action"><c:param name="role" value="${role.name}"/></c:url>
        <tr><td>${group.group}</td><td>${role.name}</td><td><a href="${u}" target="_blank">${role.totalPrincipals}</a></td></tr>
    </c:forEach></c:forEach>
</table>
