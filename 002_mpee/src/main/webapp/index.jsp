<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>MPEE</title></head>
<body><h1>MPEE</h1><p>The ixviria platform and MPEE are running.</p></body></html>
