/*
 * Holds one statement of a generated script, read from the attributes of one XML element: a
 * sentence kind, a comparison function, a target field id and up to four operands, each as a field
 * id or a literal value.
 */
package norvoVio;

import org.w3c.dom.Element;

public class ScriptItem {
	public String sentence="";
	public String function="";
	public String rid="";
	public String rprop="";
	public String p1id="";
	public String p1prop="";
	public String p2id="";
	public String p2prop="";
	public String p3id="";
	public String p3prop="";
	public String p4id="";
	public String p4prop="";

	public ScriptItem(){
		
	}
	
	/**
	 * Each field takes its attribute's value; DOM getAttribute gives "" for an absent attribute. A
	 * null element leaves every field at its "" default.
	 */
	public void fromElement(Element ele){
		if(ele==null) return;
		this.sentence = ele.getAttribute("sentence");
		this.function = ele.getAttribute("function");
		this.rid = ele.getAttribute("rid");
		this.rprop = ele.getAttribute("rprop");
		this.p1id = ele.getAttribute("p1id");
		this.p1prop = ele.getAttribute("p1prop");
		this.p2id = ele.getAttribute("p2id");
		this.p2prop = ele.getAttribute("p2prop");
		this.p3id = ele.getAttribute("p3id");
		this.p3prop = ele.getAttribute("p3prop");
		this.p4id = ele.getAttribute("p4id");
		this.p4prop = ele.getAttribute("p4prop");
	}
	
	
	
}
