/*
 * Builds an HTML page with generated JavaScript from an XML form description. GetHtml parses the
 * XML into the shared doc field and renders it through TransHtmlCls. It then appends one script
 * block built from three passes over doc: event scripts, input format checks and value translation
 * tables. Each pass gathers elements into a HashMap keyed by their prop/key id, and mapToScripts
 * picks the generator from a marker key placed in that map. Event scripts are Base64-encoded XML
 * that getStrByElement turns recursively into if-blocks and assignments. Each pass reads doc, so
 * GetHtml must run before them.
 */
package norvoVio;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.Util;

import quameVan.DOMUtil;

public class TransOpt {
	/**
	 * Set by each GetHtml call and read by the private passes; sharing one instance across threads
	 * mixes documents.
	 */
	public Document doc=null;
	
	public String GetHtml(String xml){
		String html="";
		try{		
			// A parse failure jumps to the catch before html is set, so "" is returned.
			doc = DOMUtil.parseForDoc(xml, "UTF-8");
			html = new TransHtmlCls().transToHtml(doc);
			
			// Event scripts come first, so the OnLoad() call they may end with runs before the
			// format handlers and translations below are set up.
			String scripts = "<script>\r\n" + this.getScriptsStr()+"\r\n"+this.getFormatStr()+this.getTranslistStr()+"</script>\r\n";
			
			// If the rendered text has no "</html>" (for example "" after a failed transform),
			// indexOf gives -1 and substring throws; the catch then returns the rendered HTML
			// without scripts.
			int endIndex = html.indexOf("</html>");
			html = html.substring(0,endIndex) + scripts +"</html>";
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return html;
	}
	
	private String getScriptsStr(){
		HashMap<String, Element> map = new HashMap<String, Element>();
		String scriptStr="";
		try{
			// Only elements that have a scripts child are collected; body is read last, so its
			// entry replaces any earlier one with the same key.
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//textelement[scripts]");
			
			NodeList formList = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//formelement[scripts]");
			
			NodeList bodyList = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//body[scripts]");
			
			this.InitToMap(list,map);
			this.InitToMap(formList,map);
			this.InitToMap(bodyList,map);
		
			scriptStr = this.mapToScripts(map);
			
			// A match here comes from GetScript emitting "function OnLoad(){" for an onload event,
			// so the call is added once at the end.
			if(scriptStr.contains("OnLoad")){
				scriptStr += "\r\nOnLoad();\r\n";
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return scriptStr;
	}
	
	private String getTranslistStr(){
		HashMap<String, Element> map = new HashMap<String, Element>();
		String scriptStr="";
		try{
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//textelement[translist]");
			
			NodeList list1 = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//formelement[translist]");
			
			this.InitToMap(list,map,"translist");
			this.InitToMap(list1,map,"translist");
			// The null-valued marker is put after the real entries, so mapToScripts picks the
			// translation generator; an element whose key id is "translist" is overwritten by it.
			map.put("translist", null);
		
			scriptStr = this.mapToScripts(map);
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return scriptStr;
	}
	
	/**
	 * For each element node, stores its scripts/script element under the id of its prop/key. Later
	 * nodes with the same id replace earlier ones. If a node lacks prop/key, the attribute read
	 * fails and the caller's catch ends the whole pass.
	 */
	private void InitToMap(NodeList list,HashMap<String, Element> map) throws Exception{
		if(list==null || list.getLength()<1) return;
		int size = list.getLength();
		Node node = null;
		Element script = null;
		
		for(int i=0;i<size;i++){
			node = list.item(i);
			if(node.getNodeType()==Node.ELEMENT_NODE){
				script = (Element) DOMUtil.parseForNode(node, "scripts/script");
				
				Element keyNode = (Element)DOMUtil.parseForNode(node, "prop/key");
				String key=keyNode.getAttribute("id");
				
				map.put(key, script);
			}
		}
		
		
	}
	
	/**
	 * Same as the other overload, but stores the first child named nodeName ("translist" or
	 * "format") instead of scripts/script.
	 */
	private void InitToMap(NodeList list,HashMap<String, Element> map,String nodeName) throws Exception{
		if(list==null || list.getLength()<1) return;
		int size = list.getLength();
		Node node = null;
		Element script = null;
		
		for(int i=0;i<size;i++){
			node = list.item(i);
			if(node.getNodeType()==Node.ELEMENT_NODE){
				script = (Element) DOMUtil.parseForNode(node, nodeName);
				
				Element keyNode = (Element)DOMUtil.parseForNode(node, "prop/key");
				String key=keyNode.getAttribute("id");
				
				map.put(key, script);
			}
		}
		
		
	}
	
	
	private String mapToScripts(HashMap<String, Element> map) throws Exception{
		String scripts="";
		
		// a marker key in the map selects which script generator is used
		String flag = null;
		if(map.containsKey("translist")){
			flag = "translist";
			// The marker is removed before iterating so it never yields a script of its own.
			map.remove("translist");
		}
		else if(map.containsKey("format"))
		{
			flag = "format";
			map.remove("format");
		}
		
		// HashMap order is unspecified, so the generated functions do not follow document order.
		Iterator<Map.Entry<String, Element>> iter = map.entrySet().iterator();
		
		Map.Entry<String, Element> entry;
		String key;
		Element ele;
	    while(iter.hasNext()) {
	    	entry = iter.next();
	    	key = entry.getKey();
	    	ele = entry.getValue();
	    	
	    	if("translist".equals(flag)){
	    		scripts += this.getTransnodeToScript(key, ele);
	    	}
	    	else if ("format".equals(flag)){
	    		scripts += this.getFormatToScript(key, ele);
	    	}
	    	else{
	    		scripts += this.GetScript(key, ele);
	    	}
	    	
	    }
		
		return scripts;
	}
	
	/**
	 * Emits a function that swaps the field's value through a lookup chain and then calls it at
	 * once. For example, items A→1 and B→2 give: if(value.value=="A"){value.value="1"; }else
	 * if(value.value=="B"){value.value="2"; }.
	 */
	private String getTransnodeToScript(String key,Element ele) throws Exception{
		String scriptStr="";
		NodeList transItemList = ele.getChildNodes();
		// getChildNodes returns a list, possibly empty; an element with no children gives no
		// script.
		if(transItemList==null || transItemList.getLength()<1) return scriptStr;
		
		scriptStr="function EMR"+jsName(key)+"_Trans(){\r\n";
		scriptStr += "	var value = document.all[\"EMR"+jsEscape(key)+"\"];\r\n";		
		
		Element transitem;
		String aftertrans;
		String beforetrans;
		Node node;
		
		for(int i=0;i<transItemList.getLength();i++){
			node = transItemList.item(i);
			if(node.getNodeType()==Node.ELEMENT_NODE){
				transitem = (Element)node;
				aftertrans = jsEscape(transitem.getAttribute("aftertrans"));
				beforetrans = jsEscape(transitem.getAttribute("beforetrans"));
				
				// Whether the chain is already open is read back from the text built so far.
				if(scriptStr.indexOf("if(")<0){
					scriptStr += "	if(value.value == \""+ beforetrans+"\"){\r\n";
					scriptStr += "		value.value = \""+ aftertrans+"\";\r\n";
				}
				else{
					scriptStr += "	}else if(value.value == \""+ beforetrans+"\"){\r\n";
					scriptStr += "		value.value = \""+ aftertrans+"\";\r\n";
				}				
			}
		}
		
		// The chain's last branch is closed only if at least one item was emitted.
		if(scriptStr.indexOf("if(")>-1) scriptStr += "	}\r\n";
		
		scriptStr += "}\r\nEMR"+jsName(key)+"_Trans();\r\n";
		
		return scriptStr;
	}
	
	/**
	 * Installs an onkeyup handler on the field with id "EMR"+key and runs it once, so the initial
	 * value is checked too. Rules are tested in the fixed order of name, not document order. The
	 * first failing rule sets the field's title to its message and paints it red; if none fail,
	 * the title is cleared and the background set to white.
	 */
	private String getFormatToScript(String key,Element ele) throws Exception{
		String scriptStr="";
		NodeList formatItemList = ele.getChildNodes();
		if(formatItemList==null || formatItemList.getLength()<1) return scriptStr;
		
		String[] name = {"min","max","IntegerNull","doubleNull","notnull",
				"inlist","notinlist","minlength","maxlength","integerNotNull",
				"doubleNotNull"};
		String[] nameTitle = {"该值不得小于",
				"该值不得大于",
				"该值必须为整数(可以为空)",
				"该值必须为实数(可以为空)",
				"该值不得为空",
				"该值必须在下述列表中",
				"该值必须不在下述列表中",
				"该值长度最小不得小于",
				"该值长度最大不得大于",
				"该值必须为整数(不可为空)",
				"该值必须为实数(不可为空)"};
		
		
		String id = jsEscape(key);
		// Example: key "a-b" keeps id "a-b" for the element lookup but names the variable
		// ctla$002db.
		key = jsName(key); // from here on key only names script variables
		scriptStr="var ctl"+key+" = document.getElementById(\"EMR"+id+"\");\r\n";
		scriptStr += "ctl"+key+".onkeyup = function EMR"+key+"_Format(){\r\n";
		
		Element node;
		String functionName = "";
		String method1 = "";
		String method2 = "";
		String setting="";
		
		
		for(int i=0;name!=null && i<name.length;i++){
			// Each rule is a child element named after it, with its bound in the setting
			// attribute.
			node = (Element)DOMUtil.parseForNode(ele, name[i]);
			if(node==null) continue;
			
				setting = jsEscape(node.getAttribute("setting"));
				
				functionName = "";
				method1 = "";
				// Every rule marks a failure the same way; only the condition and title differ.
				method2 = "ctl"+key+".style.backgroundColor = \"red\";";
				switch(i){
	                case 0:  //min
	                	functionName = "!numWhetherLimit(ctl"+key+".value,Number(\""+setting+"\"))";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+setting+"\";";
	                    break;
	                case 1:  //max
	                	functionName = "!numWhetherMax(ctl"+key+".value,Number(\""+setting+"\"))";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+setting+"\";";
	                    break;
	                case 2:  //IntegerNull
	                	functionName = "!whetherNum(ctl"+key+".value)";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+"\";";	                	
	                    break;
	                case 3:  //doubleNull
	                	functionName = "!whetherRealNum(ctl"+key+".value)";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+"\";";	                	                	
	                    break;
	                case 4:    //notnull
	                	functionName = "!isNotNull(ctl"+key+".value)";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+"\";";	                	
	                    break;
	                case 5: //inlist
	                	functionName = "!inlist(ctl"+key+".value,\""+setting+"\")";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+setting+"\";";
	                    break;
	                case 6:  //notinlist
	                	// Unlike the other cases this has no negation, because the rule fails when
	                	// the value is in the list.
	                	functionName = "inlist(ctl"+key+".value,\""+setting+"\")";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+setting+"\";";	                	
	                    break;
	                case 7: //minlength
	                	functionName = "!minlength(ctl"+key+".value,\""+setting+"\")";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+setting+"\";";
	                    break;
	                case 8:  //maxlength
	                	functionName = "!maxlength(ctl"+key+".value,\""+setting+"\")";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+setting+"\";";	                	                	
	                    break;
	                case 9:  //integerNotNull
	                	functionName = "!whetherNumNotEmpty(ctl"+key+".value)";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+"\";";	                	
	                    break;
	                case 10:  //doubleNotNull
	                	functionName = "!whetherRealNumNotEmpty(ctl"+key+".value)";
	                	method1 = "ctl"+key+".title = \""+nameTitle[i]+"\";";	                	                	
	                    break;
	            } 
				
				
				// As in the translation chain, the first rule found opens with "if(" and later
				// ones continue with "}else if(".
				if(scriptStr.indexOf("if(")<0){
					scriptStr += "	if("+functionName+"){\r\n";
					scriptStr += "		"+method1+"\r\n";	
					scriptStr += "		"+method2+"\r\n";	
				}
				else{
					scriptStr += "	}else if("+functionName+"){\r\n";
					scriptStr += "		"+method1+"\r\n";	
					scriptStr += "		"+method2+"\r\n";
				}
				
			
		}
		
		// The final else runs when no rule failed and resets the field's look.
		if(scriptStr.indexOf("if(")>-1){
			scriptStr += "	}else {\r\n";
			scriptStr += "		ctl"+key+".title = '';\r\n";
			scriptStr += "		ctl"+key+".style.backgroundColor = \"white\";\r\n";
			scriptStr += "	}\r\n";
		}
		
		scriptStr += "}\r\n";
		scriptStr += "ctl"+key+".onkeyup();\r\n";
		
		return scriptStr;
	}
	
	/**
	 * Builds one event handler from a scripts/script element. The onload event becomes a global
	 * function OnLoad; any other event is assigned to window["EMR"+key+"_"+event]. If several
	 * elements use onload, each declares OnLoad and JavaScript keeps the last one.
	 */
	private String GetScript(String key,Element ele) throws Exception{
		
		String scriptStr="";
		String event = ele.getAttribute("events");
		String content = ele.getAttribute("content");
		
		if("onload".equals(event)){
			scriptStr = "function OnLoad(){\r\n";
		}
		else
			scriptStr = "window[\"EMR"+jsEscape(key)+"_"+jsEscape(event)+"\"] = function(){\r\n";		
		
		// script body is Base64-encoded XML
		String scriptXml = new String(Util.fromBASE64(content),"GBK");
		Document scriptDoc = DOMUtil.parseForDoc(scriptXml,"UTF-8");
		NodeList list = scriptDoc.getDocumentElement().getChildNodes();
		Node node;
		// Only element children of the root become statements; text and comments between them are
		// ignored.
		for(int i=0;i<list.getLength();i++){
			node = list.item(i);
			if(node.getNodeType()==Node.ELEMENT_NODE){
				scriptStr += this.getStrByElement((Element)node);
			}
			
		}
		scriptStr += "}\r\n";
		return scriptStr;
	}
	
	/**
	 * Translates one statement element and, recursively, its child elements. For sentence "if", an
	 * operand with an id reads that field's value and one without reads its prop as a quoted
	 * literal. For example, function ">", p1id "age" and p2prop "18" give
	 * if(document.all["EMRage"].value>'18'){. With an empty sentence and a rid, it emits an
	 * assignment from p1. Child statements are nested inside, and a non-empty sentence is closed
	 * with "}" after them.
	 */
	private String getStrByElement(Element element) {
		String content="";
		
		ScriptItem item = new ScriptItem();
		item.fromElement(element);
		if(!"".equals(item.sentence)){
			if("if".equals(item.sentence)) {
				content += "if(";
				
				String left="";
				String right="";
				if(!"".equals(item.p1id)) left += "document.all[\"EMR"+jsEscape(item.p1id)+"\"].value";
				else left += "'"+jsEscape(item.p1prop)+"'";
				if(!"".equals(item.p2id)) right += "document.all[\"EMR"+jsEscape(item.p2id)+"\"].value";
				else right += "'"+jsEscape(item.p2prop)+"'";
				
				content += this.getStrByFunction(item.function,left,right);
				
				content += "){\r\n";
			}
		}
		else{
			// assignment: rid is the target field
			if(!"".equals(item.rid)){
				content += "    document.all[\"EMR"+jsEscape(item.rid)+"\"].value=";
				if(!"".equals(item.p1id)) content += "document.all[\"EMR"+jsEscape(item.p1id)+"\"].value;\r\n";
				else content += "'"+jsEscape(item.p1prop)+"';\r\n";
			}
		}
		
		// child elements
		NodeList list = element.getChildNodes();
		Node node;
		if(list!=null && list.getLength()>0){
			for(int i=0;i<list.getLength();i++){
				node = list.item(i);
				if(node.getNodeType()==Node.ELEMENT_NODE){
					content += this.getStrByElement((Element)node);
				}				
			}
		}
		
		if(!"".equals(item.sentence)){
			content += "}\r\n";
		}
		
		return content;
	}
	
	private static String jsEscape(String s){
		if(s==null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	// key in a script name: letters, digits and _ as they are, any other character as $ and four hex digits
	private static String jsName(String s){
		// Unlike jsEscape, a null s throws here; each UTF-16 unit is handled separately, so "-"
		// becomes $002d.
		StringBuilder sb = new StringBuilder(s.length());
		for(char c : s.toCharArray()){
			if(Character.isLetterOrDigit(c) || c=='_') sb.append(c);
			else sb.append(String.format("$%04x", (int)c));
		}
		return sb.toString();
	}
	
	/**
	 * Maps a comparison name to a JavaScript expression on the two operand expressions.
	 * "like"/"include" and "unlike"/"uninclude" give the same tests. For "end", left "abc" and
	 * right "bc" give lastIndexOf 1 == 3-2, which is true. An unknown or empty name gives "0==0",
	 * so its block always runs.
	 */
	private String getStrByFunction(String function,String left,String right){
		if("=".equals(function) || "eaqual".equals(function))
			return left+"=="+right;
		else if(">".equals(function)  ||  "<".equals(function)
			 || "<=".equals(function)  ||  ">=".equals(function))
			return left+function+right;
		else if("uneaqual".equals(function) || "<>".equals(function))
			return left+"!="+right;
		else if("like".equals(function))
			return left+".indexOf("+right+")!=-1";
		else if("unlike".equals(function))
			return left+".indexOf("+right+")==-1";
		else if("end".equals(function))
			return left+".lastIndexOf("+right+")=="+left+".length-"+right+".length";
		else if("include".equals(function))
			return left+".indexOf("+right+")!=-1";
		else if("uninclude".equals(function))
			return left+".indexOf("+right+")==-1";
		
		else if("isnull".equals(function))
			return left+"==''";
		else if("isnotnull".equals(function))
			return left+"!=''";
		
		return "0==0";
	}
	
	
	/**
	 * Same as getTranslistStr, with the "format" marker choosing getFormatToScript.
	 */
	private String getFormatStr(){
		HashMap<String, Element> map = new HashMap<String, Element>();
		String scriptStr="";
		try{
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//textelement[format]");
			
			NodeList list1 = DOMUtil.parseForNodeList(doc.getDocumentElement(), "//formelement[format]");
			
			this.InitToMap(list,map,"format");
			this.InitToMap(list1,map,"format");
			// Put after the real entries; an element whose key id is "format" is overwritten by
			// the marker.
			map.put("format", null);
		
			scriptStr = this.mapToScripts(map);	
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return scriptStr;
	}
}
