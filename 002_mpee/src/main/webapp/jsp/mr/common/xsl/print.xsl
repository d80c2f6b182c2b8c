<?xml version="1.0"?>
<!-- The printable page of a displaytag table exported by PrintView or PrintAllView, whose XML names this file. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html"/>
    <xsl:template match="/table">
        <html><body onload="window.print()"><table border="1">
            <xsl:for-each select="row"><tr><xsl:for-each select="column"><td><xsl:value-of select="."/></td></xsl:for-each></tr></xsl:for-each>
        </table></body></html>
    </xsl:template>
</xsl:stylesheet>
