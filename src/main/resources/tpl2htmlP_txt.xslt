<?xml version="1.0" encoding="UTF-8"?>
<!-- 模板转HTML：批注模式，同浏览模式，另列出文档的批注 -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="tpl2htmlA_txt.xslt"/>

	<xsl:template match="/">
		<html><head><title></title></head><body>
			<xsl:apply-templates select="*/header|*/body|*/footer"/>
			<div class="postils">
				<xsl:for-each select="*/postils/postil">
					<div class="postil"><b><xsl:value-of select="@creatorname"/></b>：<xsl:value-of select="@content"/></div>
				</xsl:for-each>
			</div>
		</body></html>
	</xsl:template>
</xsl:stylesheet>
