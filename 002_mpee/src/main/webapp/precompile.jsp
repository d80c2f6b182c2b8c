<%@ page contentType="text/html; charset=UTF-8" import="com.ixviria.util.JspPrecompileUtil" %>
<%-- Precompiles the web app's views, the JSPs under /jsp/, showing its progress (JspPrecompileUtil). --%>
<html><head><title>Precompile</title>
<script>var pb = {
	updateProgress: function (text, percentage) { document.getElementById('progress').innerHTML = percentage + '% ' + text; },
	error: function (text) { document.getElementById('errors').innerHTML += text + '<br>'; }
};</script></head>
<body><h1>Precompile</h1><p id="progress"></p><p id="errors"></p>
<div style="display: none"><% new JspPrecompileUtil().compileAllJsps(pageContext, out, request, response, "/jsp/"); %></div>
<script>pb.updateProgress('Precompiled', 100);</script>
</body></html>
