<?xml version="1.0" encoding="UTF-8"?>
<!-- 模板转HTML：浏览模式，输入域只读 -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="picsrc"/>
	<xsl:param name="radios"/>
	<!-- 输入域是否只读；导入本表的编辑模式改为 false() -->
	<xsl:variable name="readonly" select="true()"/>

	<xsl:template match="/">
		<html><head><title></title></head><body>
			<xsl:apply-templates select="*/header|*/body|*/footer"/>
		</body></html>
	</xsl:template>

	<xsl:template match="header|body|footer">
		<div class="{name()}"><xsl:apply-templates select="paragraph|panel|table"/></div>
	</xsl:template>

	<xsl:template match="paragraph">
		<div><xsl:apply-templates select="range|textelement|formelement|objectelement"/></div>
	</xsl:template>

	<xsl:template match="range">
		<xsl:if test="prop/revision/@deleter='-1'"><span><xsl:value-of select="text"/></span></xsl:if>
	</xsl:template>

	<xsl:template match="panel">
		<xsl:if test="not(prop/key/@visible='False' or prop/key/@visible='false')">
			<div id="{prop/key/@id}"><xsl:apply-templates select="paragraph|panel|table"/></div>
		</xsl:if>
	</xsl:template>

	<xsl:template match="table">
		<table border="1">
			<xsl:for-each select="tablerow">
				<tr><xsl:for-each select="tablecell"><td><xsl:apply-templates select="paragraph"/></td></xsl:for-each></tr>
			</xsl:for-each>
		</table>
	</xsl:template>

	<xsl:template match="textelement|formelement">
		<input id="EMR{prop/key/@id}" value="{text}">
			<xsl:if test="$readonly"><xsl:attribute name="readonly">readonly</xsl:attribute></xsl:if>
			<xsl:choose>
				<xsl:when test="@type='checkbox'"><xsl:attribute name="type">checkbox</xsl:attribute></xsl:when>
				<xsl:when test="@type='radiobutton'">
					<xsl:attribute name="type">radio</xsl:attribute>
					<xsl:attribute name="name"><xsl:value-of select="concat('R', $radios, '_', @group)"/></xsl:attribute>
				</xsl:when>
				<xsl:otherwise><xsl:attribute name="type">text</xsl:attribute></xsl:otherwise>
			</xsl:choose>
			<xsl:if test="@checked='1'"><xsl:attribute name="checked">checked</xsl:attribute></xsl:if>
			<xsl:for-each select="scripts/script[1][starts-with(@events, 'on') and @events!='onload']">
				<xsl:attribute name="{@events}">window[this.id+'_<xsl:value-of select="@events"/>']()</xsl:attribute>
			</xsl:for-each>
		</input>
		<xsl:if test="@type='checkbox' or @type='radiobutton'"><xsl:value-of select="text"/></xsl:if>
	</xsl:template>

	<xsl:template match="objectelement">
		<xsl:if test="@type='image'"><img id="EMR{prop/key/@id}" src="{$picsrc}{prop/key/@id}"/></xsl:if>
	</xsl:template>
</xsl:stylesheet>
