/*
 * Models a document table read from XML in two separate ways. FromXml copies the grid's column ids
 * and the table's rows into in-memory lists, and getStringByColname reads them back as '&'-joined
 * column text. The remaining methods edit the DOM itself. initTable caches the tablecol nodes, the
 * tablerow nodes and the owner document. InitCols fills the column list. SetCellByIndex, both
 * ResetData methods and refreshDataSource then change cell paragraphs in place, so initTable must
 * run before any of them. refreshDataSource also needs the column list filled, because it stores
 * each repeating row's datasources and template cells there and reads them back for later rows.
 */
package quameVan;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table
{
    private String tablename="";
    /**
     * Filled only by FromXml, and read only by getStringByColname.
     */
    private ArrayList<TableRow> rows=new ArrayList<TableRow>();
    /**
     * Entry i stands for the i-th tablecol element of the grid, and the code looks up each row's
     * cells by that same position.
     */
    private ArrayList<TableColumn> cols=new ArrayList<TableColumn>();
    
    public String getTablename()
    {
        return tablename;
    }
    
    public void setTablename(String tablename)
    {
        this.tablename=tablename;
    }
    
    public void FromXml(Element e)throws Exception
    {
        // The column list is rebuilt on every call, and the node-type check skips any non-element
        // node in the list.
        cols.clear();
        Node gridnode=DOMUtil.parseForNode(e,"tablegrid");
        NodeList gridlist=DOMUtil.parseForNodeList(gridnode, "tablecol");
        int n = gridlist.getLength();
        Node node = null;
        for(int i=0;i<n;i++)
        {
            node = gridlist.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE)
            {
                String colname=((Element)node).getAttribute("id");
                TableColumn col=new TableColumn();
                col.setColname(colname);
                cols.add(col);
            }
        }
        NodeList rowslist=DOMUtil.parseForNodeList(e, "tablerow");
        
        // With no tablerow elements, the table keeps its columns and adds no rows.
        if(rowslist==null||rowslist.getLength()<=0)
            return;
        n = rowslist.getLength();
        Node rownode = null;
        for(int i=0;i<n;i++)
        {
            rownode = rowslist.item(i);
            if(rownode.getNodeType()==Node.ELEMENT_NODE)
            {
                TableRow row=new TableRow();
                // The row id comes from the id attribute of the row's prop/key element and is set
                // before the row parses the rest of its element.
                Element key=(Element)DOMUtil.parseForNode(rownode, "prop/key");
                String rowkey=key.getAttribute("id");       //获得行号
                row.setId(rowkey);
                
                row.FromXml((Element)rownode);
                rows.add(row);
            }
        }
    }
    
    /**通过列的名字获得该列中所有非标题行的文本，以&连接**/
    public String getStringByColname(String colname)
    {
        // The first column whose name equals colname wins, and an unknown name returns an empty
        // string.
        int index=-1;
        for(int i=0;i<this.cols.size();i++)
        {
            TableColumn col=this.cols.get(i);
            if(col.getColname().equals(colname))
            {
                index=i;
                break;
            }
        }
        if(index==-1)
            return "";
        String text="";
        for(int i=0;i<this.rows.size();i++)
        {
            TableRow row=this.rows.get(i);
            if(row.isTitle())
                continue;
            TableCell cell=row.getCell(index);
            if(cell!=null)
            {
                String celltext=cell.getText();
                // A blank cell in a row whose IsEmpty returns true ends the scan, so rows after it
                // are never read.
                if(("").equals(celltext.trim())&&row.IsEmpty())
                {
                    break;
                }
                text+=celltext+"&";
            }
            else
            {
                // A missing cell still adds a separator, so positions are kept: cells "a",
                // missing, "b" build "a&&b&" before the trim.
                text+="&";
            }
        }
        if(text.length()>0)
        {
            // Drops the single trailing '&', so "a&&b&" becomes "a&&b".
            text=text.substring(0, text.length()-1);
        }
        return text;
    }
    
    /**
     * Set by initTable and read by the DOM-editing methods. They stay null until initTable runs.
     */
    NodeList colNodes=null;
    NodeList rowNodes=null;
    Document doc=null;
    
    /**
     * Only caches lookups. The owner document is kept for DOMUtil.NewRange in SetCellByIndex.
     */
    public void initTable(Element e,Document owner)throws Exception {
        Node gridnode = DOMUtil.parseForNode(e, "tablegrid");
        colNodes = DOMUtil.parseForNodeList(gridnode, "tablecol");
        rowNodes = DOMUtil.parseForNodeList(e, "tablerow");
        doc=owner;
    }
    
    /**
     * Runs the same column pass as FromXml but does not read or change rows.
     */
    public void InitCols(Element e)throws Exception{
        cols.clear();
        Node gridnode=DOMUtil.parseForNode(e,"tablegrid");
        NodeList gridlist=DOMUtil.parseForNodeList(gridnode, "tablecol");
        int n = gridlist.getLength();
        Node node = null;
        for(int i=0;i<n;i++)
        {
            node = gridlist.item(i);
            if(node.getNodeType()==Node.ELEMENT_NODE)
            {
                String colname=((Element)node).getAttribute("id");
                TableColumn col=new TableColumn();
                col.setColname(colname);
                cols.add(col);
            }
        }
    }

    /**
     * Returns the index of the first row whose prop/general title attribute is exactly "False". A
     * missing attribute reads as "" and does not match. When no row matches, it returns 0, the
     * same value as when row 0 is the first data row.
     */
    public int getStartRowIndex()throws Exception{
        for(int i=0;i<this.rowNodes.getLength();i++)
        {
            Node row=rowNodes.item(i);
            Element general=(Element)DOMUtil.parseForNode(row, "prop/general");
            String istitle=general.getAttribute("title");
            if("False".equals(istitle))
            {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * An index past the last row is ignored.
     */
    public void SetCellByIndex(int rowIndex,String colname,String cellData) throws Exception{
        if(rowIndex>rowNodes.getLength()-1)
            return;
        Node row = rowNodes.item(rowIndex);

        // 修改行里面的列;
        Node cell = GetCellByName(row, colname);
        // If no column has that name, or the row has no cell at that position, the document is
        // left unchanged.
        if (cell == null)
            return;

        Node paragraph = DOMUtil.parseForNode(cell, "paragraph");
        // A cell with no paragraph is left as it is.
        if (paragraph != null)
        {
            Node range = DOMUtil.parseForNode(paragraph, "range");
            if (range != null)
            {
                Node txtEle = DOMUtil.parseForNode(range, "text");
                // The new data is appended to the existing text instead of replacing it: existing
                // "ab" plus "cd" gives "abcd".
                cellData = txtEle.getTextContent() + cellData;
                txtEle.setTextContent(cellData);
            }
            else
            // 不是文本编辑域
            {
                // A paragraph without a range gets a new one from DOMUtil.NewRange, built in the
                // document that was passed to initTable.
                DOMUtil.NewRange(doc, paragraph, cellData);
            }
        }

    }

    /**
     * Finds the column's position by comparing colname with the id of each cached tablecol node,
     * then returns the row's tablecell at that position. A name that matches nothing returns null.
     */
    private Node GetCellByName(Node row,String colname)throws Exception{
        boolean flag=false;
        int index=0;
        for(int i=0;i<colNodes.getLength();i++)
        {
            String cm=((Element)colNodes.item(i)).getAttribute("id");
            if(colname.equals(cm))
            {
                index=i;
                flag=true;
                break;
            }
        }
        if(!flag)
            return null;
        NodeList list=DOMUtil.parseForNodeList(row, "tablecell");
        // NodeList.item returns null when the row has fewer cells than the column position.
        return list.item(index);
    }

    /**
     * Clears every data row. Rows whose title is "True" are skipped, so a row with no title
     * attribute counts as data here, unlike in getStartRowIndex. In each cell, every paragraph
     * after the first is removed and the first paragraph's range text is emptied. No rows are
     * removed.
     */
    public void ResetData()throws Exception {
        // 先删除多余行(数据行用一个模板行即可，从起始行开始);
        for (int i = 0; i < rowNodes.getLength(); i++)
        {
            Node row = rowNodes.item(i);
            Element general = (Element) DOMUtil.parseForNode(row, "prop/general");
            String istitle = general.getAttribute("title");
            if ("True".equals(istitle))
            {
                continue;
            }

            // 从数据行第一个删除多余行开始;
            NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
            for (int j = 0; j < list.getLength(); j++)
            {
                Node cell = list.item(j);
                NodeList paralist = DOMUtil.parseForNodeList(cell, "paragraph");
                if (paralist != null && paralist.getLength() > 0)
                {
                    int sum = paralist.getLength();
                    if (sum > 1)
                    {
                        // Counting down from the last index to 1 keeps item(0), and the indices
                        // still to visit stay valid even if the list shrinks as nodes are removed.
                        for (int n = sum - 1; n > 0; n--)
                        {
                            cell.removeChild(paralist.item(n));
                        }
                    }
                    // 初始化数据
                    Node paragraph = paralist.item(0);
                    Node range = DOMUtil.parseForNode(paragraph, "range");
                    if (range != null)
                    {
                        Node txtEle = DOMUtil.parseForNode(range, "text");
                        if (txtEle != null)
                        {
                            txtEle.setTextContent("");
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Trims paragraphs the same way as ResetData() but for one row. With flag true, the first
     * paragraph's textelement and formelement children are then removed; with flag false, their
     * bound text is cleared.
     */
    public void ResetData(Node row,boolean flag)throws Exception{
        // 从数据行第一个删除多余行开始;
        NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
        for (int j = 0; j < list.getLength(); j++)
        {
            Node cell = list.item(j);
            NodeList paralist = DOMUtil.parseForNodeList(cell, "paragraph");
            if (paralist != null && paralist.getLength() > 0)
            {
                int sum = paralist.getLength();
                if (sum > 1)
                {
                    for (int n = sum - 1; n > 0; n--)
                    {
                        cell.removeChild(paralist.item(n));
                    }
                }
                // 初始化数据
                Node paragraph = paralist.item(0);
                NodeList textList = DOMUtil.parseForNodeList(paragraph,
                        "textelement");
                NodeList formList = DOMUtil.parseForNodeList(paragraph,
                        "formelement");
                resetCtlData(textList, paragraph, flag);
                resetCtlData(formList, paragraph, flag);
            }
        }
    }

    private void resetCtlData(NodeList list, Node paragraph,boolean flag)throws Exception{
        int n = list.getLength();
        // Walks backward so that removing a control does not shift the controls still to be
        // visited.
        for (int i = n - 1; i >= 0; i--)
        {
            Node formele = list.item(i);
            if (formele == null)
            {
                continue;
            }
            if (flag)
            {
                paragraph.removeChild(formele);
            }
            else
            {
                // Only controls bound to data, meaning those with prop/data, are cleared; the rest
                // keep their text.
                Node ds = DOMUtil.parseForNode(formele, "prop/data");
                if (ds != null)
                {
                    Node txtEle = DOMUtil.parseForNode(formele, "text");
                    if (txtEle != null)
                    {
                        txtEle.setTextContent("");
                    }
                }
            }
        }
    }

    /**
     * Fills the table from dataRoot in two passes over the rows. A row with prop/data is bound. A
     * maxcount of 1 marks a single-record row, while 0 or anything above 1 marks a repeating row;
     * an empty or missing attribute counts as 0. A non-numeric maxcount makes Integer.parseInt
     * throw NumberFormatException.
     */
    public void refreshDataSource(Element dataRoot)throws Exception
    {
        int start = -1;
        // 刷新所有列的数据源:
        for (int i = 0; i < rowNodes.getLength(); i++)
        {
            Node row = rowNodes.item(i);
            Element rowds= (Element) DOMUtil.parseForNode(row, "prop/data");
            // Every bound row, whether single or repeating, leaves this branch with its bound
            // control text cleared by ResetData(row, false).
            if (rowds != null)
            {
                int maxcount = 0;
                if (rowds.getAttribute("maxcount") != null && !"".equals(rowds.getAttribute("maxcount")))
                {
                    maxcount = Integer.parseInt(rowds.getAttribute("maxcount"));
                }

                if (maxcount > 1 || maxcount == 0)
                {
                    // If several rows repeat, start ends at the last of them, and that row's cells
                    // become the templates stored in cols.
                    start = i; // 标记起始行
                    NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
                    for (int j = 0; j < list.getLength(); j++)
                    {
                        Node cell=list.item(j);
                        Element cellds=(Element) DOMUtil.parseForNode(cell, "prop/data");
                        if (cellds != null)
                        {
                            String cellDStr = cellds.getAttribute("datasource"); // 该列的数据库中字段名字
                            // Cells at positions beyond the column list are not recorded.
                            if (cols.size() > j)
                            {
                                cols.get(j).setDatasource(cellDStr);
                                cols.get(j).setCellNode(cell);
                            }
                        }
                    }
                }
                // 将该行的所有列的数据值清空
                ResetData(row, false);
            }
            else
            {
                // Unbound rows after the repeating row lose their text and form controls, so their
                // paragraphs are bare when the second pass rebuilds them.
                if(start>=0&&i>start)
                {
                    ResetData(row, true);
                }
            }
        }
        Node primaryNode = null;
        NodeList recordList = null;

        for (int i = 0; i < rowNodes.getLength(); i++)
        {
            Node row = rowNodes.item(i);
            Element rowds = (Element) DOMUtil.parseForNode(row, "prop/data");
            if (rowds != null)
            {
                int maxcount = 0;
                if (rowds.getAttribute("maxcount") != null&& !"".equals(rowds.getAttribute("maxcount")))
                {
                    maxcount = Integer.parseInt(rowds.getAttribute("maxcount"));
                }
                // This path is relative to dataRoot: a datasource of "orders" gives
                // "/orders/record".
                String ds = "/" + rowds.getAttribute("datasource") + "/record"; // 行的数据源

                // A single-record row takes one record and reads each cell's datasource from that
                // cell's own prop/data.
                if (maxcount == 1)
                {
                
                    primaryNode = DOMUtil.parseForNode(dataRoot, ds);
                    refreshRowData(primaryNode, row,false);
                }
                else
                {
                    // A repeating row takes the first record and reads cell datasources from cols.
                    // The list is kept so later unbound rows can use records 1, 2 and so on.
                    recordList = DOMUtil.parseForNodeList(dataRoot, ds);
                    if (recordList != null && recordList.getLength() > 0)
                    {
                        refreshRowData(recordList.item(0), row,true);
                    }
                }
            }
            else if (i > start) // 如果xml模板不够重复行，依照首行生成余下的所有行
            {
                // n is the record index for this row: with start at 2, row 4 takes record 2, which
                // is the third record. If the data has n or fewer records, the row stays as the
                // first pass left it.
                int n = i - start;
                if (recordList != null&& recordList.getLength() > n)
                {
                    // 根据首行无数据的行生成有数据的行
                    NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
                    for (int j = 0; j < list.getLength(); j++)
                    {
                        Node cell=list.item(j);
                        Node oldParagraph=DOMUtil.parseForNode(cell, "paragraph");
                        // The cell's first paragraph is replaced by a deep copy of the template
                        // cell's paragraph, minus its first range, so the new cell holds the same
                        // controls. The copy still carries the template's filled-in text, and
                        // refreshRowData overwrites that only where the record has a matching
                        // node.
                        cell.removeChild(oldParagraph);         //删除绑定空白段落
                        // cols must have an entry for every cell in this row, or get(j) throws
                        // IndexOutOfBoundsException.
                        Node nodeForC = cols.get(j).getCellNode();
                        if (nodeForC != null)
                        {
                            Node paragraph=DOMUtil.parseForNode(nodeForC,"paragraph");
                            Node newNode = paragraph.cloneNode(true);
                            Node cellr=DOMUtil.parseForNode(newNode,"range");
                            if(cellr!=null)
                            {
                                newNode.removeChild(cellr); // 删除文本域
                            }
                            // New keys stop the copied controls from sharing a name and id with
                            // the template.
                            this.ResetKey(newNode);
                            cell.appendChild(newNode);
                        }
                    }
                    refreshRowData(recordList.item(n), row,true);
                }
            }
        }
    }

    // 设置新节点关键字为随机guid;
    private void ResetKey(Node node)throws Exception{
        // Each matched key gets a fresh value, and that one value is written to both its name and
        // its id.
        NodeList list = DOMUtil.parseForNodeList(node, "//key");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element ctl = (Element) list.item(i);
            String newKey = DOMUtil.getRandomGUID(false);
            ctl.setAttribute("name", newKey); // name == 关键字
            ctl.setAttribute("id", newKey); // id == 关键字
        }
    }

    /**
     * Pushes one record into every control under each cell. With flag true, a cell's datasource
     * comes from the column at its position, so the row must not have more cells than cols. With
     * flag false, it comes from the cell's prop/data, and a cell without one uses an empty prefix.
     */
    private void refreshRowData(Node recordNode, Node row,boolean flag)throws Exception{
        NodeList list = DOMUtil.parseForNodeList(row, "tablecell");
        for (int i = 0; i < list.getLength(); i++)
        {
            Node cell =  list.item(i);
            String ds = "";
            if (flag)
            {
                ds += cols.get(i).getDatasource();
            }
            else
            {
                Element cellds = (Element) DOMUtil.parseForNode(cell, "prop/data");
                if (cellds != null)
                {
                    ds += cellds.getAttribute("datasource");
                }
            }
            NodeList textList = DOMUtil.parseForNodeList(cell, ".//textelement");
            NodeList formList = DOMUtil.parseForNodeList(cell, ".//formelement");
            refreshCtlData(textList, recordNode, ds);
            refreshCtlData(formList, recordNode, ds);
        }
    }

    /**
     * For each bound control, the lookup path under record is the cell datasource, then
     * "/record/", then the control's datasource: "items" and "name" give "items/record/name". With
     * an empty cell datasource, the path begins with "/record/".
     */
    private void refreshCtlData(NodeList list, Node record,String ds)throws Exception{
        for (int i = 0; i < list.getLength(); i++)
        {
            Node ctl = list.item(i);
            Element dsNode = (Element) DOMUtil.parseForNode(ctl, "prop/data");
            if (dsNode != null)
            {
                String ctlds = dsNode.getAttribute("datasource");
                String datasource = ds + "/record/" + ctlds;
                System.out.println("datasource==" + datasource);
                Node dataNode = DOMUtil.parseForNode(record, datasource);
                // A control is flagged ischanged="True" and given the record's text only when the
                // path resolves; otherwise it keeps its current text and flag.
                if (dataNode != null)
                {
                    ((Element) ctl).setAttribute("ischanged", "True");  
                    String data = dataNode.getTextContent();
                    Node txtEle = DOMUtil.parseForNode(ctl, "text");
                    if (txtEle != null)
                    {
                        txtEle.setTextContent(data);
                    }
                }
            }
        }
    }

}
