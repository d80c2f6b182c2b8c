<%@ include file="/jsp/common/Taglibs.jspf" %>
<%-- The users who hold one role (/cr/PrincipalSummaryPopUp.action?role=...) --%>
<html><head><title>${actionBean.role}</title></head><body>
<h2>Users in the role ${actionBean.role}</h2>
<ul id="users"><c:forEach items="${actionBean.principalVOList}" var="p"><li>${p.name} ${p.email}</li></c:forEach></ul>
<c:if test="${empty actionBean.principalVOList}"><p>No users.</p></c:if>
</body></html>
