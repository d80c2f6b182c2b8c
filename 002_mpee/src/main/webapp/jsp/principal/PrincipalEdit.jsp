<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<h1>${actionBean.pageHeading}</h1>
<c:set var="editSubmitEvent" value="submitEditPrincipal"/>
<%@ include file="fragments/Edit.jsp" %>
<%@ include file="/jsp/common/Footer.jspf" %>
