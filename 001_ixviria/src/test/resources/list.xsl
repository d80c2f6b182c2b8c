<?xml version="1.0"?>
<!-- The HTML list of an XStream list of strings: for DWRXmlTransformerTest. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" indent="no"/>
    <xsl:template match="/list"><ul><xsl:for-each select="string"><li><xsl:value-of select="."/></li></xsl:for-each></ul></xsl:template>
</xsl:stylesheet>
