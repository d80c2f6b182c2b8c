<%@ include file="/jsp/common/Taglibs.jspf" %>
<%@ include file="/jsp/common/Header.jspf" %>
<%-- Create users from a CSV file; a line the file can't give a user is reported above with its line number. --%>
<h1>Upload users</h1>
<p>A CSV file with a header line, then one user a line: <code>username,password,email,role</code>,
 or <code>username,email,role</code> when the passwords are generated. Each user is sent the login details by e-mail.</p>
<p>Roles: <c:forEach items="${actionBean.reportingVO.list}" var="group"><c:forEach items="${group.roles}" var="role"><c:if test="${role.isEditableByPrincipal}">${role.name}; </c:if></c:forEach></c:forEach></p>
<stripes:form beanclass="com.ixviria.platform.stripes.action.principal.UserAccountFileUploadActionBean" enctype="multipart/form-data">
    <p>File <stripes:file name="file"/></p>
    <p><label><stripes:checkbox name="autoGeneratePassword" value="true"/>generate the passwords</label></p>
    <p><stripes:submit name="upload" value="Upload"/></p>
</stripes:form>
<%@ include file="/jsp/common/Footer.jspf" %>
