/*
 * Renders a DOM document to an HTML string by applying the XSLT stylesheet found at the classpath
 * root. The source document, stylesheet and result writer are built fresh on each call.
 */
package norvoVio;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class TransHtmlCls {

	/**
	 * Transforms the document to HTML using the bundled XSLT stylesheet.
	 * @param doc
	 * @return String, or "" on failure
	 */
	public  String  transToHtml(Document doc) {
		try {
			DOMSource source = new DOMSource(doc);
			
			// A missing resource makes the stream null, and the stylesheet compile or transform
			// then fails into the catch.
			StreamSource ss = new StreamSource(this.getClass().getResourceAsStream("/tpl2htmlA_txt.xslt"));
			
			TransformerFactory tff = TransformerFactory.newInstance();
			Transformer tf = tff.newTransformer(ss);
			StringWriter sw =new StringWriter();
			StreamResult result = new StreamResult(sw);
				
			// The result goes to a StringWriter, so the returned string holds characters; this
			// encoding only appears in any declaration the output method writes.
			tf.setOutputProperty(OutputKeys.ENCODING, "GBK");			
			tf.transform(source,result);
			
			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}		
		
	}	
	
}
