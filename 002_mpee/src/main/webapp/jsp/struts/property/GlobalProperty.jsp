<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ page import="com.ixviria.platform.form.GlobalPropertyForm, com.ixviria.util.PropertiesLoader" %>
<%-- /globalProperty.do, and GlobalPropertyUpdateAction "home": the property just saved, as PropertiesLoader now gives
     it; posts GlobalPropertyForm (propertyId, propertyName, propertyValue, propertyInstance). --%>
<html><head><title>Global property</title></head>
<body>
<h1>Change a global property</h1>
<%
    GlobalPropertyForm form = (GlobalPropertyForm) request.getAttribute("globalPropertyForm");
    if (form != null && form.getPropertyName() != null) {
        pageContext.setAttribute("loaded", PropertiesLoader.getProperty(form.getPropertyInstance(), form.getPropertyName()));
    }
%>
<c:if test="${globalPropertyForm.propertyName != null}">
<p>Saved. PropertiesLoader now gives <c:out value="${globalPropertyForm.propertyName}"/> of instance
<c:out value="${globalPropertyForm.propertyInstance}"/>: <c:out value="${loaded}"/></p>
</c:if>
<form method="post" action="globalPropertyUpdate.do">
    <p>Id (row of the properties table) <input type="text" name="propertyId" value="<c:out value='${globalPropertyForm.propertyId}'/>"/></p>
    <p>Instance <input type="text" name="propertyInstance" value="<c:out value='${globalPropertyForm.propertyInstance}'/>"/></p>
    <p>Name <input type="text" name="propertyName" value="<c:out value='${globalPropertyForm.propertyName}'/>"/></p>
    <p>Value <input type="text" name="propertyValue" value="<c:out value='${globalPropertyForm.propertyValue}'/>"/></p>
    <p><input type="submit" value="Save"/></p>
</form>
<p><a href="authenticate.do?command=home">Home</a></p>
</body></html>
