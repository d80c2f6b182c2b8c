<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<h1>${actionBean.pageHeading}</h1>
<c:set var="passwordSubmitEvent" value="submitChangePrincipalPassword"/>
<%@ include file="fragments/Password.jsp" %>
<%@ include file="/jsp/common/Footer.jspf" %>
