<%-- The 404 error, alone for an AJAX request; the full and mobile pages include it. --%>
<% response.setStatus(HttpServletResponse.SC_NOT_FOUND); %>
<div class="error" id="error404"><h2>Page not found</h2><p>There is no page at this address.</p></div>
