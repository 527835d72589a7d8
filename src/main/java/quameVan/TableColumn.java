/*
 * Holds one grid column: its id from tablecol and, once Table.refreshDataSource has run, the
 * datasource bound to it and the template cell whose paragraph is copied into extra rows.
 */
package quameVan;

import org.w3c.dom.Node;

public class TableColumn
{
    private String colname = "";
    private String datasource="";
    private Node cellNode=null;
    
    public Node getCellNode()
    {
        return cellNode;
    }

    public void setCellNode(Node cellNode)
    {
        this.cellNode = cellNode;
    }

    public String getDatasource()
    {
        return datasource;
    }
    
    public void setDatasource(String datasource)
    {
        this.datasource=datasource;
    }
    public String getColname()
    {
        return colname;
    }
    
    public void setColname(String colname)
    {
        this.colname=colname;
    }
}
