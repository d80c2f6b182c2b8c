<%-- The 500 error, alone for an AJAX request; the full and mobile pages include it. --%>
<% response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); %>
<div class="error" id="error500"><h2>Something went wrong</h2><p>The request could not be completed. Please try again later.</p></div>
