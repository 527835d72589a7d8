import dom.TemplateOperator;
import dom.TransformHtml;
import util.Log;

/**
 * 简短示例：载入一个小模板，设置文本值和复选框组，读回后输出压缩的模板和浏览用的HTML
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Log.setLogLevel(Log.LOG_LEVEL_NONE);
		String xml = "<emr><prop><key id='doc'/></prop><body><paragraph><prop><key id='p1'/></prop>"
				+ "<range><prop><key visible='True'/><revision deleter='-1'/></prop><text>姓名：</text></range>"
				+ "<textelement type='textbox'><prop><key id='name'/></prop><text/></textelement>"
				+ "<formelement type='checkbox' group='allergy' matchvalue='PEN' checked='0'><prop><key id='a1'/></prop><text>青霉素</text></formelement>"
				+ "<formelement type='checkbox' group='allergy' matchvalue='SUL' checked='0'><prop><key id='a2'/></prop><text>磺胺</text></formelement>"
				+ "</paragraph></body></emr>";
		TemplateOperator op = new TemplateOperator();
		op.loadXml(xml);
		op.setValue("name", "张三");
		op.setValueToXml("allergy", "PEN;SUL");
		System.out.println("name = " + op.getValue("name"));
		System.out.println("allergy = " + op.getValueByGroup("allergy") + " (" + op.getTextByGroup("allergy") + ")");
		System.out.println("compressed = " + op.getXml(true));
		System.out.println("view html = " + new TransformHtml().transTemplateToHtml(op.getXml(), "image?id=", "view"));
	}
}
