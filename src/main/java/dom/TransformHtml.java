/*
 * Turns template documents into HTML and writes browser-submitted control values back into
 * templates. The HTML paths first unpack the template with analysisTemplate, which decompresses
 * the content node. They then run an XSLT stylesheet through a SAX reader from newXmlReader.
 * Finally they post-process the output: processing instructions are removed, resetTextArea runs,
 * escaped non-breaking spaces are restored and CRLF pairs are dropped. Saving goes the other way,
 * loading the template into a TemplateOperator and writing each submitted value into its flat XML.
 */
package dom;

import java.io.FileOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import util.HtZip;
import util.Log;
import util.Util;

import quameVan.DOMUtil;

public class TransformHtml{

	/**
	 * 将从浏览器中提交过来的构件数据保存到模板文档
	 * @param datas 构件以及值（构件的ID以及值）
	 * @param tempxml 模板string
	 * @return FlatXML模板
	 */
	public String saveTemplateFromHtml(HashMap<String, String> datas, String tempxml) {
		Log.info("进入方法------saveTemplateFromHtml");
		String result = "";

		//1.创建内存文档连接
		TemplateOperator templateoperator = new TemplateOperator();
		templateoperator.loadXml(tempxml);
		
		if(datas!=null){
			Set<String> keys = datas.keySet();
			Iterator<String> keys_i=null;
			if (keys != null && keys.iterator() != null) {
				String key = null;
				keys_i = keys.iterator();
				while (keys_i != null && keys_i.hasNext()) {
					key = keys_i.next();
					if (key != null) {
						// Keys are applied in HashMap iteration order, which has no fixed
						// sequence. A null value is written as an empty string, so the field is
						// cleared rather than skipped.
						templateoperator.setValueToXml(key,Objects.toString(datas.get(key),""));
					}
				}
			}
		}
		result=templateoperator.getXml();
		Log.info("退出方法------saveTemplateFromHtml");
		return result;
	}
	/**
	 * XML保存为文件
	 * @param xml，文档的string
	 * @param path，保存文件的路径及文件名
	 * @throws Exception 
	 */
	public static void saveToFile(String xml,String path) throws Exception {
		Log.info("进入方法------saveToFile");
		FileOutputStream fos = new FileOutputStream(path);
		// getBytes() uses the platform default charset, so the file's encoding depends on the JVM
		// rather than on any declaration inside the XML.
		fos.write(xml.getBytes());
		fos.close();
		Log.info("退出方法------saveToFile");
	}
	/**
	 * 解析模板串，解压其中content节点的内容
	 * @param xml，文档的string
	 * @return 返回XML文档string
	 */
	private String analysisTemplate(String xml){
		Log.info("进入方法------analysisTemplate");
		// The result starts as the raw input. It is only replaced at the end of a successful
		// unpack, so a missing content node or any exception returns the input unchanged.
		String result=xml;
		try{
			Document doc=DOMUtil.parseForDoc(xml,"UTF-8");

			//模板类型
			String type="";
			try {
				type=doc.getDocumentElement().getAttribute("type");
			} catch (Exception e) {
				type="";
			}

			//模板内容
			String text="";
			Document structhtroot=null;
			Node cont=DOMUtil.parseForNode(doc.getDocumentElement(),"content");
			if(cont!=null){
				text=cont.getTextContent();
				String encoding = ((Element) cont).getAttribute("encoding");
				// Only an attribute equal to utf-8, ignoring case, selects utf-8. A missing
				// attribute or any other value, such as UTF8 or gb2312, falls back to gbk for
				// decompression.
				encoding=((encoding!=null&(encoding!=""))&&"utf-8".equals(encoding.toLowerCase())?"utf-8":"gbk");

				HtZip zip = new HtZip();
				text = zip.unCompressSevenzip(text, encoding);

				// For type 1 the decompressed text is itself an XML wrapper. The document that is
				// actually rendered is the text of Record/Data/CASE_DATA inside it, so a wrapper
				// without that path throws here and the raw input is returned.
				if(type!=null&&type.equals("1")){
					structhtroot=DOMUtil.parseForDoc(text,"UTF-8");
					Element elehtroot=structhtroot.getDocumentElement();
					Node datacase=DOMUtil.parseForNode(elehtroot, "Record/Data/CASE_DATA");
					text=datacase.getTextContent();
				}else{
					structhtroot=null;
					type="";
				}
				result=text;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		Log.info("退出方法------analysisTemplate");
		return result;

	}
	/**
	 * 替换样式表生成HTML
	 * @param xmlstr，文档的string
	 * @param src_imgs，图片路径
	 * @param model，显示模式
	 * @return 返回HTML string
	 * @throws Exception 
	 */
	public String transTemplateToHtml(String xmlstr,String src_imgs,String model) throws Exception{

		Log.info("进入方法------transTemplateToHtml");
		if(xmlstr!=null&&xmlstr.trim().length()!=0){
			xmlstr=analysisTemplate(xmlstr);
		}else{
			xmlstr="<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n";
			xmlstr+="<a></a>";
		}
		String ret="";
		try {
			String xsl="/tpl2htmlA_txt.xslt";
			// Any model other than edit, postil or zoom, including null, renders with the view
			// stylesheet chosen as the default above.
			if("view".equals(model)){
				xsl="/tpl2htmlA_txt.xslt";
			}else if("edit".equals(model)){
				xsl="/tpl2htmlE_txt.xslt";
			}else if("postil".equals(model)){
				xsl="/tpl2htmlP_txt.xslt";
			} else if ("zoom".equals(model)) {
				xsl="/tpl2htmlZ_txt.xslt";
			} 
			
			StreamSource source = new StreamSource(this.getClass().getResource(xsl).toString());
			Log.info("样式表文件位置------------"+this.getClass().getResource(xsl).getPath());
			Transformer trans=TransformerFactory.newInstance().newTransformer(source);
			
			StringWriter w=new StringWriter();
			StreamResult result=new StreamResult(w);

			trans.setParameter("picsrc",src_imgs);
			// The radios parameter is the current time down to milliseconds. This gives each
			// rendering its own value, presumably for names the stylesheet generates.
			trans.setParameter("radios",Util.getCurrentDate("yyyyMMddHHmmssSSS"));

			trans.transform(new SAXSource(newXmlReader(), new InputSource(new StringReader(xmlstr))),result);

			ret=w.toString();
			String temp="";
			// The loop strips every processing instruction while keeping the text between them.
			// For example, "<?xml version=\"1.0\"?><div>a</div>" becomes "<div>a</div>".
			while(ret!=null&&ret.indexOf("<?")>-1&&ret.indexOf("?>")>-1){
				temp+=ret.substring(0,ret.indexOf("<?"));
				ret=ret.substring(ret.indexOf("?>")+2);
			}
			ret=temp+ret;
			ret=resetTextArea(ret);
			ret=Util.replace(ret, "&amp;nbsp;", "&nbsp;");
			ret = Util.replace(ret, "\r\n", "");
		} catch (Exception e) {

			e.printStackTrace();
			// Errors are logged and rethrown, unlike transTemplateByXsl, which swallows them.
			throw e;
		}
		Log.info("退出方法------transTemplateToHtml");
		return ret;
	}
	/**
	 * 使用自定义样式表生成HTML
	 * @param xmlstr，文档的string
	 * @param xslstr，样式表的string
	 * @param src_imgs，图片路径
	 * @return 返回HTML string
	 */
	public String transTemplateByXsl(String xmlstr,String xslstr,String src_imgs){
		Log.info("进入方法------transTemplateByXsl");
		if(xmlstr!=null&&xmlstr.trim().length()!=0){
			xmlstr=analysisTemplate(xmlstr);
		}else{
			xmlstr="<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n";
			xmlstr+="<a></a>";
		}
		if(xslstr==null||"".equals(xslstr)||xslstr.trim().length()==0){
			Log.info("transTemplateByXsl------样式表为空");
			return "";
		}
		String ret="";
		try {
			// This sets a JVM-wide system property, so every later TransformerFactory.newInstance
			// call in the process also picks the Xalan implementation.
			System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
			
			// The caller's stylesheet text is parsed through the same restricted reader as the
			// document, so external entities in it are not resolved.
			SAXSource source = new SAXSource(newXmlReader(), new InputSource(new StringReader(xslstr)));
			Log.info("Before------TransformerFactory.newInstance().newTransformer" );
			TransformerFactory factory=TransformerFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Transformer trans=factory.newTransformer(source);
			Log.info("After------TransformerFactory.newInstance().newTransformer" );
			
			StringWriter w=new StringWriter();
			StreamResult result=new StreamResult(w);

			trans.setParameter("picsrc",src_imgs);
			trans.setParameter("radios",Util.getCurrentDate("yyyyMMddHHmmssSSS"));

			trans.transform(new SAXSource(newXmlReader(), new InputSource(new StringReader(xmlstr))),result);
			ret=w.toString();
			String temp="";
			while(ret!=null&&ret.indexOf("<?")>-1&&ret.indexOf("?>")>-1){
				temp+=ret.substring(0,ret.indexOf("<?"));
				ret=ret.substring(ret.indexOf("?>")+2);
			}
			ret=temp+ret;
			ret=resetTextArea(ret);
			ret=Util.replace(ret, "&amp;nbsp;", "&nbsp;");
			ret = Util.replace(ret, "\r\n", "");
		} catch (Exception e) {
			// On failure the error is only logged. ret is still empty unless the transform had
			// already finished, so callers normally receive an empty string.
			Log.info("transTemplateByXsl_Error:"+e.getMessage());

			e.printStackTrace();
		}
		Log.info("退出方法------transTemplateByXsl");
		return ret;
	}
	/**
	 * Builds a namespace-aware SAX reader with external general entities, external parameter
	 * entities and external DTD loading turned off. Each transform creates a fresh one for its
	 * input.
	 */
	private static XMLReader newXmlReader() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return spf.newSAXParser().getXMLReader();
	}
	/**
	 * 替换样式表生成HTML的图片路劲
	 * @param xmlstr，文档的string
	 * @param index，文档顺序号
	 * @return 返回HTML string
	 * @throws Exception 
	 */
	private String transHtmlImage(String xmlstr,String index) throws Exception{
		Log.info("进入方法------transHtmlImage");
		if(xmlstr==null||xmlstr.trim().length()==0){
			xmlstr="<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n";
			xmlstr+="<a></a>";
		}
		String ret="";
		try {
			StreamSource source = new StreamSource(this.getClass().getResourceAsStream("/tpl2htmlA_txt.xslt"));
			Transformer trans=TransformerFactory.newInstance().newTransformer(source);
			StringWriter w=new StringWriter();
			StreamResult result=new StreamResult(w);

			// The picsrc value ends with "imageKey=", so the stylesheet is expected to append each
			// image's key. The index picks the document, for example i=2 for the second.
			trans.setParameter("picsrc","do?module=image"+"&action=Image&method=showImage&i="+index+"&imageKey=");
			trans.setParameter("radios",Util.getCurrentDate("yyyyMMddHHmmssSSS"));

			trans.transform(new SAXSource(newXmlReader(), new InputSource(new StringReader(xmlstr))),result);
			ret=w.toString();
			String temp="";
			while(ret!=null&&ret.indexOf("<?")>-1&&ret.indexOf("?>")>-1){
				temp+=ret.substring(0,ret.indexOf("<?"));
				ret=ret.substring(ret.indexOf("?>")+2);
			}
			ret=temp+ret;
			ret=resetTextArea(ret);
			ret=Util.replace(ret, "&amp;nbsp;", "&nbsp;");
			ret = Util.replace(ret, "\r\n", "");
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
		Log.info("退出方法------transHtmlImage");
		return ret;
	}
	/**
	 * 替换样式表生成HTML
	 * @param xmlstr，文档的string
	 * @return 返回HTML string
	 * @throws Exception 
	 */
	private String transHtml(String xmlstr) throws Exception{
		Log.info("进入方法------transHtml");
		if(xmlstr==null||xmlstr.trim().length()==0){
			xmlstr="<?xml version=\"1.0\" encoding=\"GB2312\" ?>\n";
			xmlstr+="<a></a>";
		}
		String ret="";
		try {
			StreamSource source = new StreamSource(this.getClass().getResourceAsStream("/tpl2htmlA_txt.xslt"));
			Transformer trans=TransformerFactory.newInstance().newTransformer(source);
			StringWriter w=new StringWriter();
			StreamResult result=new StreamResult(w);

			//>> 样式表
			trans.setParameter("radios",Util.getCurrentDate("yyyyMMddHHmmssSSS"));

			trans.transform(new SAXSource(newXmlReader(), new InputSource(new StringReader(xmlstr))),result);
			ret=w.toString();
			String temp="";
			while(ret!=null&&ret.indexOf("<?")>-1&&ret.indexOf("?>")>-1){
				temp+=ret.substring(0,ret.indexOf("<?"));
				ret=ret.substring(ret.indexOf("?>")+2);
			}
			ret=temp+ret;
			ret=resetTextArea(ret);
			ret=Util.replace(ret, "&amp;nbsp;", "&nbsp;");
			ret = Util.replace(ret, "\r\n", "");
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
		Log.info("退出方法------transHtml");
		return ret;
	}
	/**
	 * 重置ReadOnly列表或者TextArea的属性
	 * @param text，文档的string
	 * @return String file
	 */
	private static String resetTextArea(String text) {
		Log.info("进入方法------resetTextArea");
		String ret = "";
		if (text != null) {
			String tstr = text + "";
			while (tstr.indexOf("<textarea") > -1) {
				ret += tstr
						.substring(0, tstr.indexOf("<textarea")
								+ ("<textarea").length());
				tstr = tstr.substring(tstr.indexOf("<textarea")
						+ ("<textarea").length());
				// Only the text up to the first ">" after the tag name is checked. If no ">"
				// follows, the rest is left in tstr and appended unchanged after the loop.
				if (tstr.indexOf(">") > -1) {
					String temp = tstr.substring(0, tstr.indexOf(">") + 1);
					tstr = tstr.substring(tstr.indexOf(">") + 1);
					if (temp.indexOf("/>") > -1) {
						temp = temp.replace("/>", "></textarea>");
					}
					ret += temp;
				}
			}
			ret += tstr;
		}
		// This global replacement runs after the textarea pass, so textarea tags already expanded
		// there are unaffected, but every other self-closing tag loses its slash.
		ret = ret.replace("/>", ">");
		ret = ret.replace("type=\"button\"", "type=\"button\" class='f'");
		Log.info("退出方法------resetTextArea");
		return ret;
	}
}
