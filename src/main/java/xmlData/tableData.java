/*
 * Turns one XML element into a table record. The element's tag becomes the table name, and each
 * child element becomes a field named by its tag, holding its text content.
 */
package xmlData;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class tableData{
    private String tableName = "";
    private ArrayList<fieldData> fieldList = new ArrayList<fieldData>();

    public ArrayList<fieldData> getFieldList(){
        return fieldList;
    }

    public String getTableName(){
        return tableName;
    }

    public void setTableName(String tableName){
        this.tableName = tableName;
    }

    public void fromXml(Element element){
        tableName = element.getNodeName();
        NodeList list = element.getChildNodes();
        int n = list.getLength();
        Node node = null;
        for (int i = 0; i < n; ++i){
            node = list.item(i);
            // Only elements are fields, so whitespace text and comments between fields are skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE){
                fieldData field = new fieldData();
                field.setFiledName(node.getNodeName());
                // getTextContent joins the text of every descendant, so a child that has nested
                // elements yields their text run together.
                field.setData(node.getTextContent());
                fieldList.add(field);
            }
        }
    }
}
