<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /blackListMsisdn.do: BlackListMsisdnForm's msisdn, checked on submit by the platform's msisdn validator. --%>
<html><head><title>Blacklist a mobile number</title></head>
<body>
<h1>Blacklist a mobile number</h1>
<html:errors/>
<c:if test="${pageContext.request.method == 'POST' && empty requestScope['org.apache.struts.action.ERROR']}"><p>Accepted.</p></c:if>
<form method="post" action="blackListMsisdn.do">
    <input type="hidden" name="page" value="1"/>
    <p>Mobile number <input type="text" name="msisdn" value="<c:out value='${blackListMsisdnForm.msisdn}'/>"/></p>
    <p><input type="submit" value="Check"/></p>
</form>
<p><a href="authenticate.do?command=home">Home</a></p>
</body></html>
