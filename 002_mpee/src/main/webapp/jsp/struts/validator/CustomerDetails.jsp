<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%-- /customerDetails.do: the card, date of birth, address, mobile and e-mail fields that the platform's validators
     check on submit (customerDetailsForm). --%>
<html><head><title>Customer details</title></head>
<body>
<h1>Customer details</h1>
<html:errors/>
<c:if test="${pageContext.request.method == 'POST' && empty requestScope['org.apache.struts.action.ERROR']}"><p>Accepted.</p></c:if>
<form method="post" action="customerDetails.do">
    <input type="hidden" name="page" value="1"/>
    <p>Card number <input type="text" name="cardNumber" value="<c:out value='${customerDetailsForm.map.cardNumber}'/>"/></p>
    <p>Card holder <input type="text" name="cardHolder" value="<c:out value='${customerDetailsForm.map.cardHolder}'/>"/></p>
    <p>Card issuer <input type="text" name="cardIssuer" value="<c:out value='${customerDetailsForm.map.cardIssuer}'/>"/></p>
    <p>Issue number <input type="text" name="cardIssue" value="<c:out value='${customerDetailsForm.map.cardIssue}'/>"/></p>
    <p>Security code (CV2) <input type="text" name="cardCv2" value="<c:out value='${customerDetailsForm.map.cardCv2}'/>"/></p>
    <p>Start month (MM) <input type="text" name="cardStartMonth" value="<c:out value='${customerDetailsForm.map.cardStartMonth}'/>"/></p>
    <p>Start year (YY) <input type="text" name="cardStartYear" value="<c:out value='${customerDetailsForm.map.cardStartYear}'/>"/></p>
    <p>Expiry month (MM) <input type="text" name="cardExpiryMonth" value="<c:out value='${customerDetailsForm.map.cardExpiryMonth}'/>"/></p>
    <p>Expiry year (YY) <input type="text" name="cardExpiryYear" value="<c:out value='${customerDetailsForm.map.cardExpiryYear}'/>"/></p>
    <p>Day of birth (DD) <input type="text" name="dobDay" value="<c:out value='${customerDetailsForm.map.dobDay}'/>"/></p>
    <p>Month of birth (MM) <input type="text" name="dobMonth" value="<c:out value='${customerDetailsForm.map.dobMonth}'/>"/></p>
    <p>Year of birth (YYYY) <input type="text" name="dobYear" value="<c:out value='${customerDetailsForm.map.dobYear}'/>"/></p>
    <p>House number <input type="text" name="houseNumber" value="<c:out value='${customerDetailsForm.map.houseNumber}'/>"/></p>
    <p>Postcode <input type="text" name="postcode" value="<c:out value='${customerDetailsForm.map.postcode}'/>"/></p>
    <p>Mobile number <input type="text" name="msisdn" value="<c:out value='${customerDetailsForm.map.msisdn}'/>"/></p>
    <p>Mobile number again <input type="text" name="msisdnCheck" value="<c:out value='${customerDetailsForm.map.msisdnCheck}'/>"/></p>
    <p>E-mail addresses (comma separated) <input type="text" name="toRecipients" value="<c:out value='${customerDetailsForm.map.toRecipients}'/>"/></p>
    <p><input type="submit" value="Check"/></p>
</form>
<p><a href="authenticate.do?command=home">Home</a></p>
</body></html>
