<?xml version="1.0" encoding="UTF-8"?>
<!-- 模板转HTML：放大模式，同浏览模式，放在放大的块中 -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="tpl2htmlA_txt.xslt"/>

	<xsl:template match="/">
		<html><head><title></title></head><body>
			<div style="zoom:1.5;font-size:150%">
				<xsl:apply-templates select="*/header|*/body|*/footer"/>
			</div>
		</body></html>
	</xsl:template>
</xsl:stylesheet>
