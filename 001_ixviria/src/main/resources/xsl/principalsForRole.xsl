<?xml version="1.0" encoding="UTF-8"?>
<!-- PrincipalAdminReportServiceHtmlAdaptor.getPrincipalsForRole: the XStream XML of a role's principals as an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" omit-xml-declaration="yes"/>
    <xsl:template match="/list">
        <table class="principals">
            <tr><th>User name</th><th>E-mail</th></tr>
            <xsl:for-each select="com.ixviria.principaladmin.vo.PrincipalVO">
                <tr><td><xsl:value-of select="name"/></td><td><xsl:value-of select="email"/></td></tr>
            </xsl:for-each>
        </table>
    </xsl:template>
</xsl:stylesheet>
