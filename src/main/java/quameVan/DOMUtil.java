package quameVan;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import util.Util;

/**
 * DOM 的解析、XPath 查询与序列化
 */
public class DOMUtil {

	/**
	 * 解析XML字符串。按字符读取，文本声明里的编码(GB2312、gbk、UTF-8)不影响中文
	 * @param xml XML字符串
	 * @param encoding 调用方给出的编码，字符串已是字符，不再用它解码
	 * @return 文档
	 */
	public static Document parseForDoc(String xml, String encoding) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * 以node为上下文取第一个匹配的节点，没有时为null
	 */
	public static Node parseForNode(Node node, String xpath) throws XPathExpressionException {
		return (Node) XPathFactory.newDefaultInstance().newXPath().evaluate(xpath, node, XPathConstants.NODE);
	}

	/**
	 * 以node为上下文取所有匹配的节点
	 */
	public static NodeList parseForNodeList(Node node, String xpath) throws XPathExpressionException {
		return (NodeList) XPathFactory.newDefaultInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
	}

	/**
	 * 节点转为XML字符串，以 &lt;?xml version="1.0" encoding="UTF-8"?&gt; 加回车换行开头
	 */
	public static String nodeToString(Node node, String encoding) throws Exception {
		Transformer trans = TransformerFactory.newInstance().newTransformer();
		trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter w = new StringWriter();
		trans.transform(new DOMSource(node), new StreamResult(w));
		return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\r\n" + w;
	}

	/**
	 * 32位大写十六进制的随机关键字
	 * @param secure 调用方的选项，关键字总由安全随机数生成
	 */
	public static String getRandomGUID(boolean secure) {
		return Util.getGUID();
	}

	/**
	 * 在段落末尾添加一个可见、未删除的文本域
	 * @param doc 段落所在文档
	 * @param paragraph 段落
	 * @param text 文本
	 */
	public static void NewRange(Document doc, Node paragraph, String text) throws Exception {
		String guid = getRandomGUID(false);
		Node rn = doc.createElement("range");
		paragraph.appendChild(rn);
		Node prop = doc.createElement("prop");
		rn.appendChild(prop);
		Element keyNode = doc.createElement("key");
		prop.appendChild(keyNode);
		keyNode.setAttribute("visible", "True");
		keyNode.setAttribute("name", guid);
		keyNode.setAttribute("id", guid);
		keyNode.setAttribute("clonable", "True");

		Node parafont = parseForNode(paragraph, "prop/font");
		if (parafont != null)
			prop.appendChild(parafont.cloneNode(true));

		Element revisionNode = doc.createElement("revision");
		prop.appendChild(revisionNode);
		revisionNode.setAttribute("deleter", "-1");
		Element txtNode = doc.createElement("text");
		rn.appendChild(txtNode);
		txtNode.setTextContent(text);
	}
}
