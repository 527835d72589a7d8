package dom;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;

import org.junit.Test;

import norvoVio.TransOpt;

public class TransformHtmlTest {

	TransformHtml th = new TransformHtml();

	static TemplateOperator saved(String key, String value) throws Exception {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put(key, value);
		return TemplateOperatorTest.load(new TransformHtml().saveTemplateFromHtml(datas, TemplateOperatorTest.template()));
	}

	@Test
	public void savesFormDataAndReadsGroupsBack() throws Exception {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("name", "孙七");
		datas.put("sex", "M;F");
		datas.put("dt1", "2026-12-12");
		TemplateOperator op = TemplateOperatorTest.load(th.saveTemplateFromHtml(datas, TemplateOperatorTest.template()));
		assertEquals("孙七", op.getValue("name"));
		assertEquals("M&F", op.getValueByGroup("sex"));
		assertEquals("男&女", op.getTextByGroup("sex"));
		assertEquals("male&female", op.getGroupForChildByGroup("sex"));
		assertEquals("2026年12月12日", op.getValue("dt1"));
		assertEquals("20261212000000", op.getValueById("dt1"));

		op = saved("sex", "F");
		assertEquals("F", op.getValueByGroup("sex"));
		assertEquals("女", op.getTextByGroup("sex"));
		assertEquals("female", op.getGroupForChildByGroup("sex"));
	}

	@Test
	public void savesDatetimesByTheirFormat() throws Exception {
		TemplateOperator op = saved("dt2", "2026-12-12");
		assertEquals("20261212000000", op.getValue("dt2"));
		assertEquals("20261212000000", op.getValueById("dt2"));

		String tpl = TemplateOperatorTest.template().replace("dateformat=\"yyyy年MM月dd日\"", "dateformat=\"yyyy-MM-dd HH:mm\"");
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("dt1", "2026-12-12T08:30");
		op = TemplateOperatorTest.load(th.saveTemplateFromHtml(datas, tpl));
		assertEquals("2026-12-12 08:30", op.getValue("dt1"));
		assertEquals("20261212083000", op.getValueById("dt1"));

		op = saved("dt2", "不是日期");
		assertEquals("keep", op.getValue("dt2"));
	}

	@Test
	public void radioGroupChecksOnlyTheFirstMatch() throws Exception {
		String tpl = TemplateOperatorTest.template().replace("type=\"checkbox\"", "type=\"radiobutton\"");
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("sex", "F;M");
		TemplateOperator op = TemplateOperatorTest.load(th.saveTemplateFromHtml(datas, tpl));
		assertEquals("M", op.getValueByGroup("sex"));
		assertEquals("", op.getGroupForChildByGroup("sex"));
		assertEquals("", op.getValueByGroup("nope"));
	}

	@Test
	public void rendersTemplatesInEachMode() throws Exception {
		String tpl = TemplateOperatorTest.template();
		String compressed = TemplateOperatorTest.compressed("", "gbk", TemplateOperatorTest.flat());
		for (String xml : new String[] { tpl, compressed }) {
			String view = th.transTemplateToHtml(xml, "img?id=", "view");
			assertTrue(view.startsWith("<html>"));
			assertTrue(view.contains("姓名："));
			assertFalse(view.contains("已删除"));
			assertTrue(view.contains("id=\"EMRname\""));
			assertTrue(view.contains("value=\"王五\""));
			assertTrue(view.contains("src=\"img?id=img1\""));
			assertTrue(view.contains("readonly"));
			assertFalse(view.contains("请补充病史"));
			String edit = th.transTemplateToHtml(xml, "img?id=", "edit");
			assertTrue(edit.contains("id=\"EMRname\""));
			assertFalse(edit.contains("readonly"));
			assertTrue(th.transTemplateToHtml(xml, "", "postil").contains("张医生</b>：请补充病史"));
			assertTrue(th.transTemplateToHtml(xml, "", "zoom").contains("zoom:1.5"));
		}
		String hidden = th.transTemplateToHtml(tpl.replace("<key id=\"pnl\" visible=\"True\"/>", "<key id=\"pnl\" visible=\"False\"/>"), "", "view");
		assertFalse(hidden.contains("咳嗽三天"));
		assertTrue(th.transTemplateToHtml(tpl.replace("checked=\"0\" groupforchild=\"male\"", "checked=\"1\" groupforchild=\"male\""), "", "view")
				.contains("checked"));
		assertTrue(new norvoVio.TransHtmlCls().transToHtml(TemplateOperatorTest.load(tpl).getDocument()).contains("id=\"EMRsex1\""));
	}

	@Test
	public void rendersWithTheCallersStylesheet() throws Exception {
		String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:param name='picsrc'/>"
				+ "<xsl:template match='/'><div class='s'><xsl:value-of select='$picsrc'/>"
				+ "<xsl:value-of select='*/text'/></div></xsl:template></xsl:stylesheet>";
		assertEquals("<div class=\"s\">pic/入院记录摘要</div>", th.transTemplateByXsl(TemplateOperatorTest.template(), xsl, "pic/").trim());
		assertEquals("", th.transTemplateByXsl(TemplateOperatorTest.template(), " ", "pic/"));
	}

	@Test
	public void givesAPageWithTheTemplatesScripts() throws Exception {
		String script = "<?xml version=\"1.0\" encoding=\"GBK\"?><script><item sentence=\"if\" function=\"=\" p1id=\"t1\" p2prop=\"是\">"
				+ "<item rid=\"t2\" p1prop=\"已确认\"/></item></script>";
		String content = Base64.getEncoder().encodeToString(script.getBytes("GBK"));
		String html = new TransOpt().GetHtml("<emr><body><paragraph><prop><key id='p'/></prop>"
				+ "<textelement type='textbox'><prop><key id='t1'/></prop><text>否</text><scripts><script events='onchange' content='" + content + "'/></scripts></textelement>"
				+ "<textelement type='textbox'><prop><key id='t2'/></prop><text/><format><notnull setting=''/></format></textelement>"
				+ "<textelement type='textbox'><prop><key id='t3'/></prop><text>a</text><translist><transitem beforetrans='a' aftertrans='甲'/></translist></textelement>"
				+ "<textelement type='textbox'><prop><key id='t&quot;4'/></prop><text/><scripts><script events='onblur' content='" + content + "'/></scripts>"
				+ "<format><notnull setting=''/></format><translist><transitem beforetrans='b' aftertrans='乙'/></translist></textelement>"
				+ "</paragraph></body></emr>");
		assertTrue(html.contains("id=\"EMRt1\""));
		assertTrue(html.contains("onchange=\"window[this.id+'_onchange']()\""));
		assertTrue(html.contains("window[\"EMRt1_onchange\"] = function(){\r\nif(document.all[\"EMRt1\"].value=='是'){\r\n    document.all[\"EMRt2\"].value='已确认';"));
		assertTrue(html.contains("ctlt2.onkeyup = function EMRt2_Format(){\r\n\tif(!isNotNull(ctlt2.value)){"));
		assertTrue(html.contains("var value = document.all[\"EMRt3\"];\r\n\tif(value.value == \"a\"){\r\n\t\tvalue.value = \"甲\";"));
		// 带引号的key在脚本里只出现在转义后的字符串中
		String scripts = html.substring(html.indexOf("<script>"));
		assertFalse(scripts.contains("t\"4"));
		assertTrue(scripts.contains("window[\"EMRt\\\"4_onblur\"] = function(){"));
		assertTrue(scripts.contains("var ctlt$00224 = document.getElementById(\"EMRt\\\"4\");"));
		assertTrue(scripts.contains("var value = document.all[\"EMRt\\\"4\"];"));
		assertTrue(html.endsWith("</script>\r\n</html>"));
	}

	// 外部实体不读入
	@Test
	public void readsNoExternalEntities() throws Exception {
		File file = File.createTempFile("ent", ".txt");
		try {
			Files.write(file.toPath(), "外部内容".getBytes(StandardCharsets.UTF_8));
			String tpl = "<!DOCTYPE emr [<!ENTITY e SYSTEM \"" + file.toURI() + "\">]><emr><body><paragraph>"
					+ "<range><prop><revision deleter='-1'/></prop><text>前&e;后</text></range></paragraph></body></emr>";
			assertTrue(th.transTemplateToHtml(tpl, "", "view").contains("<span>前后</span>"));
			assertTrue(new TransOpt().GetHtml(tpl).contains("<span>前后</span>"));
			assertTrue(TemplateOperatorTest.load(tpl).getXml().contains("<text>前后</text>"));
		} finally {
			file.delete();
		}
	}

	@Test
	public void saveToFileWritesTheFileAnew() throws Exception {
		File file = File.createTempFile("tpl", ".xml");
		try {
			TransformHtml.saveToFile("<a>旧</a>", file.getPath());
			TransformHtml.saveToFile("<b/>", file.getPath());
			assertEquals("<b/>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} finally {
			file.delete();
		}
	}
}
