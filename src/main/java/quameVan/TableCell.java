/*
 * Holds one table cell's id, column index and plain text. FromXml flattens the cell element's
 * child elements into that text. A non-paragraph child contributes its whole text content. A
 * paragraph contributes the text of each of its child elements, checking ranges for deletion. Each
 * child's piece has line feeds removed and is trimmed, and the non-blank pieces are joined with
 * line feeds.
 */
package quameVan;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableCell {
    private String id="";
    private String text="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getText() {
        return text;
    }
    public void setText(String stn) {
        this.text = stn;
    }

    private int colindex=0;
    public int getColindex(){
        return this.colindex;
    }

    public void setColindex(int colindex){
        this.colindex=colindex;
    }

    public void FromXml(Element e)throws Exception{
        //逻辑：把所有paragraph里面的range的text、textelement的text、formelement的data值 累加成一个text。
        //range只有在prop/revision的deleter属性等于-1时，其文本才累加到text
        NodeList eleList = e.getChildNodes();
        String result = "";
        for (int i = 0; i < eleList.getLength();i++) {
            Node node = eleList.item(i);
            if(node.getNodeType()!=Node.ELEMENT_NODE){
                continue;
            }
            String text = "";
            if (!node.getNodeName().equals("paragraph")) {
                text = node.getTextContent();
                if(text==null){
                    text= "";
                }
            }else{
                
                NodeList rangelist=node.getChildNodes();
                for(int j=0;j<rangelist.getLength();j++){
                    Node range=rangelist.item(j);
                    if(range.getNodeType()!=Node.ELEMENT_NODE)
                        continue;
                    if("range".equals(range.getNodeName())){
                        Element revision= (Element)DOMUtil.parseForNode(range,"prop/revision");
                        // Only a deleter of "-1" keeps the range's text. Any other value drops it,
                        // including a missing attribute, which reads as "".
                        String del=revision.getAttribute("deleter");
                        if("-1".equals(del)){
                            String stn = range.getTextContent();
                            if(stn==null){
                                stn= "";
                            }
                            text += stn;//累加range里面的文本输出结果
                        }                        
                    }
                    else{                     
                        String stn = range.getTextContent();
                        if(stn==null){
                            stn= "";
                        }
                        text += stn;//累加range里面的文本输出结果
                    }
                }
            }
            
            // Only "\n" is stripped, and blank pieces are skipped: children with text "ab", "  "
            // and " c " give "ab\nc".
            text = text.replaceAll("\n", "");
            if(!"".equals(text.trim())){
                result += text.trim() + "\n";
            }
        }
        if (eleList.getLength() > 0 && result.length() > 0) {
            result = result.substring(0, result.length() - 1);  //减去末尾换行符
        }
        this.text=result;
    }
}
