<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<h1>${actionBean.pageHeading}</h1>
<c:set var="newEvent" value="submitNewPrincipal"/>
<%@ include file="fragments/New.jsp" %>
<%@ include file="/jsp/common/Footer.jspf" %>
