/*
 * Holds one table row read from XML: a title flag and an ordered list of cells. FromXml sets the
 * flag from prop/general and adds one TableCell per element node in the tablecell list, which
 * getCell and IsEmpty then read by position.
 */
package quameVan;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableRow {
	private String id ="";
	private ArrayList<TableCell> cells = new ArrayList<TableCell>();

	public String getId() { return id; } 
	public void setId(String id) { this.id = id; }
	/**
	 * Returns null when index is at or past the end.
	 */
	public TableCell getCell(int index){
		if(cells.size()>index){			
			return cells.get(index);
		}
		return null;
	}
	
	private boolean isTitle = false;  
	public boolean isTitle() { return isTitle; } 

	/**
	 * Also true for a row with no cells.
	 */
	public boolean IsEmpty(){
		for(int i=0;i<cells.size();i++){
			TableCell cell = cells.get(i);
			if(!"".equals(cell.getText().trim())){
				return false;
			}
		}
		return true;
	}
	
	public void setTitle(boolean isTitle) { this.isTitle = isTitle; } 
	
	public void FromXml(Element e) throws Exception{
		Element genel = (Element)(DOMUtil.parseForNode(e, "prop/general"));
		if(genel!=null){
			String t = genel.getAttribute("title");
			// Only the exact value "True" sets the flag. A missing attribute gives false.
			isTitle = "True".equals(t);
		}
		
		NodeList cellslist = DOMUtil.parseForNodeList(e, "tablecell");
		if( cellslist!=null&&cellslist.getLength()>0 ){
			int n = cellslist.getLength();
			Node cellnode = null;
			for(int i=0;i<n;i++){
				cellnode = cellslist.item(i);
				if(cellnode.getNodeType()==Node.ELEMENT_NODE){
					TableCell cell = new TableCell();
					Element key = (Element)(DOMUtil.parseForNode(cellnode, "prop/key"));
					cell.setId(key.getAttribute("id"));
					// The index counts every node in the list, including skipped non-element
					// nodes, so column numbers can have gaps.
					cell.setColindex(i);
					cell.FromXml((Element)cellnode);
					cells.add(cell);
				}
			}
		}
	}
}
