package dom;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import util.HtZip;

public class TemplateOperatorTest {

	static String template() throws Exception {
		try (InputStream in = TemplateOperatorTest.class.getResourceAsStream("/template.xml")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static TemplateOperator load(String xml) {
		TemplateOperator op = new TemplateOperator();
		op.loadXml(xml);
		return op;
	}

	static String flat() throws Exception {
		return template().replaceFirst("<\\?xml[^>]*\\?>", "");
	}

	static String compressed(String type, String encoding, String text) throws Exception {
		return "<document compression='7zip' type='" + type + "'><content encoding='" + encoding + "'>"
				+ new HtZip().compressSevenzip(text, encoding) + "</content></document>";
	}

	@Test
	public void loadsPlainAndCompressedTemplatesAndGivesThemBack() throws Exception {
		TemplateOperator op = load(template());
		assertEquals("emr", op.getDocument().getDocumentElement().getNodeName());
		assertTrue(op.getXml().startsWith("<emr>"));
		assertEquals("document", op.getDocument(true).getDocumentElement().getNodeName());

		for (String encoding : new String[] { "gbk", "utf-8" }) {
			TemplateOperator c = load(compressed("", encoding, flat()));
			c.setValue("name", "中文值");
			String out = c.getXml(true);
			assertTrue(out.contains("encoding=\"" + encoding + "\""));
			assertEquals("中文值", load(out).getValue("name"));
		}

		String record = "<EMR><Record><Data><CASE_DATA>" + flat().replace("&", "&amp;").replace("<", "&lt;")
				+ "</CASE_DATA></Data></Record></EMR>";
		TemplateOperator t1 = load(compressed("1", "gbk", record));
		t1.setValue("name", "类型一");
		String out = t1.getXml();
		assertTrue(out.startsWith("<document compression=\"7zip\" type=\"1\">"));
		assertEquals("类型一", load(out).getValue("name"));

		String pressed = load(template().replace("ispress=\"False\"", "ispress=\"True\"")).getXml();
		assertTrue(pressed.startsWith("<document compression=\"7zip\""));
		assertEquals("王五", load(pressed).getValue("name"));
	}

	@Test
	public void loadAllXmlFillsBoundFields() throws Exception {
		TemplateOperator op = new TemplateOperator();
		op.loadAllXml(template(), "<data><PATIENT><NAME>赵六</NAME><BIRTH>1990-05-06</BIRTH><CODE>C9</CODE></PATIENT></data>");
		assertEquals("赵六", op.getValue("name"));
		assertEquals("1990年05月06日", op.getValue("dt1"));
		assertEquals("1990-05-06", op.getValueById("dt1"));
		assertTrue(op.getXml().contains("codename=\"C9\""));
	}

	@Test
	public void loadAllXmlWritesDatesItCanReadWithTheirFormat() throws Exception {
		String[][] cases = { { "19900506083000", "1990年05月06日" }, { "1990-05-06T08:30", "1990年05月06日" },
				{ "不详", "不详" }, { "1990-13-45", "1990-13-45" } };
		for (String[] c : cases) {
			TemplateOperator op = new TemplateOperator();
			op.loadAllXml(template(), "<data><PATIENT><BIRTH>" + c[0] + "</BIRTH></PATIENT></data>");
			assertEquals(c[0], c[1], op.getValue("dt1"));
		}
	}

	@Test
	public void setsAndReadsOneControl() throws Exception {
		TemplateOperator op = load(template());
		op.setValue("name", "李四");
		assertEquals("李四", op.getValue("name"));
		assertEquals("李四", op.getTextValueOrPanelTextById("name"));
		op.setValue("sex1", "M");
		assertEquals("M", op.getValueById("sex1"));
		assertEquals("M", op.getListBoxValue("sex1"));
		assertEquals("咳嗽三天", op.getTextValueOrPanelTextById("pnl", true));
		assertTrue(op.IsExistId("name"));
		assertTrue(op.IsExistId("pnl"));
		assertFalse(op.IsExistId("nope"));
		assertEquals("", op.getValue("nope"));
		assertEquals("", op.getValueById("nope"));
	}

	@Test
	public void executeTmlChangesTheMatchedTextboxes() throws Exception {
		TemplateOperator op = load(template());
		op.ExecuteTml("<tmls><tml type='text' value='改过' path=''><condition>"
				+ "<item type='attribute' path='prop/key' name='id' test='=' value='name'/></condition></tml>"
				+ "<tml type='attribute' name='readonly' value='True' path=''><condition>"
				+ "<item type='attribute' path='prop/key' name='id' test='=' value='name'/></condition></tml></tmls>");
		assertEquals("改过", op.getValue("name"));
		assertTrue(op.getXml().contains("readonly=\"True\""));
	}

	@Test
	public void worksWithPanels() throws Exception {
		TemplateOperator op = load(template());
		assertEquals("咳嗽三天", op.getPanelText("pnl"));
		op.setPanelText("pnl", "第一行\n第二行");
		assertEquals("第一行\n第二行", op.getPanelText("pnl"));
		assertEquals("第一行\n第二行", op.getPanelText("pnl", false));
		String xml = op.getPanelXML("pnl", "");
		assertTrue(xml.startsWith("<panel>"));
		assertEquals(xml, new String(java.util.Base64.getDecoder().decode(op.getPanelXML("pnl", "base64"))));
		assertNotNull(load(op.getPanelsXML("pnl,pnl")).getDocument());
		assertTrue(op.loadPanelXML("pnl", "<panel><paragraph><range><prop><key visible='True'/><revision deleter='-1'/></prop>"
				+ "<text>新</text></range></paragraph><paragraph/></panel>", true));
		assertEquals("新", op.getPanelText("pnl"));
		assertTrue(op.getPanelStructures().contains("<panel title='现病史' id='pnl'/>"));
		assertEquals("2026-12-01 10:00:00", op.getPanelModifyTimeById("pnl"));
		op.setContainerVisible("pnl", false);
		assertTrue(op.getXml().contains("<key id=\"pnl\" visible=\"false\"/>"));
		assertTrue(op.setPanelAttribute("pnl", "titlefont", "<font name='楷体'/>"));
		assertTrue(op.setPanelAttribute("pnl", "editright", "3"));
		assertTrue(op.setPanelAttribute("pnl", "cannotdelete", "True"));
		assertFalse(op.setPanelAttribute("pnl", "other", "1"));
		String out = op.getXml();
		assertTrue(out.contains("name=\"楷体\""));
		assertTrue(out.contains("<editright value=\"3\"/>"));
		assertTrue(out.contains("cannotdelete=\"True\""));
	}

	@Test
	public void panelTextLeavesOutDeletedHiddenAndUnprintedRanges() throws Exception {
		TemplateOperator op = load(template().replace("<text>咳嗽三天</text></range>", "<text>咳嗽三天</text></range>"
				+ "<range><prop><key visible=\"False\"/><revision deleter=\"-1\"/></prop><text>隐藏</text></range>"
				+ "<range><prop><key visible=\"True\"/><revision deleter=\"u1\"/></prop><text>删除</text></range>"
				+ "<range><prop><key visible=\"True\"/><revision deleter=\"-1\"/></prop><text>不打印</text></range>"));
		assertEquals("咳嗽三天不打印", op.getPanelText("pnl"));
		assertEquals("咳嗽三天", op.getPanelText("pnl", true));
		assertEquals("咳嗽三天隐藏不打印", op.getTextValueOrPanelTextById("pnl", true));
		assertEquals("", op.getPanelText("nope"));
	}

	@Test
	public void getColStringJoinsAColumnsTextWithAmpersands() throws Exception {
		TemplateOperator op = load(template());
		assertEquals("阿司匹林&头孢", op.getColString("tb1", "c1"));
		assertEquals("&0.5g", op.getColString("tb1", "c2"));
		assertEquals("", op.getColString("tb1", "nope"));
	}

	@Test
	public void fillTableDataReplacesOrAppends() throws Exception {
		String records = "<records><record><field id='c1' value='X'/><field id='c2' value='1g'/></record>"
				+ "<record><field id='c1' value='Y'/></record><record><field id='c1' value='Z'/></record></records>";
		TemplateOperator op = load(template());
		op.HandleCommand("fill_table_data", "tb1", records, "1");
		TemplateOperator replaced = load(op.getXml());
		assertEquals("X&Y", replaced.getColString("tb1", "c1"));
		assertEquals("1g&", replaced.getColString("tb1", "c2"));
		assertTrue(op.getXml().contains("<key id=\"tb1\" name=\"tb1\" visible=\"True\"/>"));

		op = load(template());
		op.HandleCommand("fill_table_data", "tb1", records, "0");
		TemplateOperator appended = load(op.getXml());
		assertEquals("阿司匹林X&头孢Y", appended.getColString("tb1", "c1"));
		assertEquals("1g&0.5g", appended.getColString("tb1", "c2"));
	}

	static String boundTable(String id, String text) {
		return "<table><prop><key id='" + id + "' name='" + id + "'/></prop><tablegrid><tablecol id='k1'/></tablegrid>"
				+ "<tablerow><prop><key id='" + id + "r1'/><general title='False'/><data datasource='SOURCE' maxcount='0'/></prop>"
				+ "<tablecell><prop><key id='" + id + "c1'/><data datasource='CELLSOURCE'/></prop><paragraph><prop><key id='" + id + "p1'/></prop>"
				+ "<textelement type='textbox'><prop><key id='" + id + "x1'/><data datasource='FIELD'/></prop><text>" + text + "</text></textelement>"
				+ "</paragraph></tablecell></tablerow><tablerow><prop><key id='" + id + "r2'/><general title='False'/></prop>"
				+ "<tablecell><prop><key id='" + id + "c2'/></prop><paragraph><prop><key id='" + id + "p2'/></prop></paragraph></tablecell></tablerow></table>";
	}

	@Test
	public void refreshDataSourceFillsBoundTablesOfTheDocumentOrOnePanel() throws Exception {
		String tpl = "<emr><prop><key id='d'/></prop><body><panel><prop><key id='pd' visible='True'/></prop>"
				+ boundTable("in", "旧") + "</panel>" + boundTable("out", "外") + "</body></emr>";
		String data = "<SOURCE><record><CELLSOURCE><record><FIELD>甲</FIELD></record></CELLSOURCE></record>"
				+ "<record><CELLSOURCE><record><FIELD>乙</FIELD></record></CELLSOURCE></record></SOURCE>";
		TemplateOperator op = load(tpl);
		op.HandleCommand("refresh_data_source", "ctl", "pd", data);
		assertEquals("甲", op.getValue("inx1"));
		assertEquals("甲&乙", op.getColString("in", "k1"));
		assertEquals("外", op.getValue("outx1"));

		op = load(tpl);
		op.HandleCommand("refresh_data_source", "doc", "", data);
		assertEquals("甲&乙", op.getColString("in", "k1"));
		assertEquals("甲&乙", op.getColString("out", "k1"));
	}

	@Test
	public void refreshDataSourceAddsAGhostPanelPerFurtherRecord() throws Exception {
		TemplateOperator op = load("<emr><prop><key id='d'/></prop><body><panel><prop><key id='dg' visible='True'/>"
				+ "<style dsloaded='False'/><title visible='True'/><data datasource='DIAG' maxcount='0'/></prop>"
				+ "<paragraph><prop><key id='dgp'/></prop><textelement type='textbox'><prop><key id='dgt'/>"
				+ "<data datasource='NAME'/></prop><text>旧</text></textelement></paragraph></panel></body></emr>");
		assertTrue(op.refreshDataSource("dg", "<data><DIAG><record><NAME>感冒</NAME></record><record><NAME>发热</NAME></record></DIAG></data>"));
		org.w3c.dom.NodeList texts = op.getDocument().getElementsByTagName("text");
		assertEquals(2, texts.getLength());
		assertEquals("感冒", texts.item(0).getTextContent());
		assertEquals("发热", texts.item(1).getTextContent());
		assertTrue(op.getXml().contains("ghost=\"True\" ghostsource=\"dg\""));
		assertFalse(op.refreshDataSource("dg", ""));
	}

	@Test
	public void addsAsksForAndDeletesPostils() throws Exception {
		TemplateOperator op = load(template());
		assertTrue(op.hasPostil("1"));
		op.addPostils("<postils><postil id='p1' status='2' content='复核' creatorname='李'/></postils>");
		assertTrue(op.hasPostil("2"));
		assertFalse(op.hasPostil("3"));
		op.delPostils();
		assertFalse(op.hasPostil("1"));
		assertFalse(op.hasPostil("2"));
	}

	@Test
	public void setOptionsReplacesOrAppends() throws Exception {
		TemplateOperator op = load(template());
		op.setOptions("name", "<options><option text='乙' value='2'/></options>", true);
		assertEquals(2, op.getDocument().getElementsByTagName("option").getLength());
		op.setOptions("name", "<options><option text='丙' value='3'/></options>", false);
		assertEquals(1, op.getDocument().getElementsByTagName("option").getLength());
		assertTrue(op.getXml().contains("<option name=\"\" optiontype=\"\" text=\"丙\" type=\"2\" value=\"3\"/>"));
	}

	@Test
	public void setsPageAndFormat() throws Exception {
		TemplateOperator op = load(template());
		assertTrue(op.setTplPaperType("<paper papertype='A4' leftmarginCM='2'/>"));
		assertTrue(op.setTplLineSpace("2"));
		assertTrue(op.setTplFont("<font name='黑体' size='14'/>"));
		assertTrue(op.setNewPage(true));
		assertTrue(op.initFoot());
		assertTrue(op.reviseTemplateStyle(template().replace("<textelement type=\"textbox\">",
				"<textelement type=\"textbox\" defaulttext=\"默认\">"), "t1"));
		String out = op.getXml();
		assertTrue(out.contains("height=\"1123\""));
		assertTrue(out.contains("leftmarginCM=\"2\""));
		assertFalse(out.contains("<format linespace=\"1\"/>"));
		assertTrue(out.contains("<font bgcolor=\"\" bold=\"\" color=\"\" italic=\"\" name=\"黑体\" size=\"14\""));
		assertTrue(out.contains("newpage=\"1\""));
		assertTrue(out.contains("<key controlid=\"\" id=\"footerNewParagraph\""));
		assertTrue(out.contains("defaulttext=\"默认\""));
	}

	@Test
	public void refusesPageSettingsItCannotRead() throws Exception {
		TemplateOperator op = load(template());
		assertFalse(op.setTplPaperType("<paper papertype='B5'/>"));
		assertFalse(op.setTplPaperType("<paper/>"));
		assertFalse(op.setTplLineSpace("双倍"));
		assertFalse(op.setTplFont("not xml"));
		assertTrue(op.getXml().contains("papertype=\"A5\""));
	}

	@Test
	public void setsAndReadsImagesAndTags() throws Exception {
		TemplateOperator op = load(template());
		assertEquals("AAAA", op.getImageById("img1"));
		assertTrue(op.setImageById("img1", "BBBB"));
		assertEquals("BBBB", op.getImageById("img1"));
		assertEquals("tag0", op.getElementTag("img1"));
		assertTrue(op.setElementTag("img1", "tag1"));
		assertEquals("tag1", op.getElementTag("img1"));
		assertTrue(op.clearImage("img1"));
		assertEquals("", op.getImageById("img1"));
		assertEquals("", op.getElementTag("img1"));
		assertFalse(op.setImageById("nope", "CCCC"));
		assertFalse(op.clearImage("nope"));
	}

	@Test
	public void givesDocumentFacts() throws Exception {
		TemplateOperator op = load(template());
		assertEquals("入院记录摘要", op.getSummary());
		assertEquals("3", op.getBugsSum());
		assertEquals("0", load("<emr><text/></emr>").getBugsSum());
	}
}
