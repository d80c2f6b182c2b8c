<%-- The 403 error, alone for an AJAX request; the full and mobile pages include it. --%>
<% response.setStatus(HttpServletResponse.SC_FORBIDDEN); %>
<div class="error" id="error403"><h2>Forbidden</h2><p>This page can not be requested this way.</p></div>
