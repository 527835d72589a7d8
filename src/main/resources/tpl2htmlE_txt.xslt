<?xml version="1.0" encoding="UTF-8"?>
<!-- 模板转HTML：编辑模式，输入域可编辑；其余规则同浏览模式 -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="tpl2htmlA_txt.xslt"/>
	<xsl:variable name="readonly" select="false()"/>
</xsl:stylesheet>
