package dom;

import org.w3c.dom.Document;

import quameVan.DomOpt;

/**
 * Thin wrapper around one DomOpt. Every method passes its arguments on unchanged, so the document
 * loaded by loadXml or loadAllXml is what all later getters and setters of the same instance read
 * and change.
 */
public class TemplateOperator{

	private DomOpt opt=null;

	public TemplateOperator(){
		// Each instance creates its own DomOpt, so two operators never share a document.
		opt=new DomOpt();
	}
	/**
	 * 用模板初始化内存文档
	 * @param xml
	 */
	public void loadXml(String xml){
		opt.initDocument(xml);
	}
	/**
	 * 判断ID是否存在
	 * @param id
	 */
	public boolean IsExistId(String id){
		return opt.IsExistId(id);
	}
	/**
	 * 执行一段Tml脚本
	 * @param tml
	 */
	public void ExecuteTml(String tml){
		opt.ExecuteTml(tml);
	}
	/**
	 * 用模板初始化内存文档,附带效验的XML
	 * @param xml
	 * @param dataxml
	 */
	public void loadAllXml(String xml,String dataxml){
		opt.initDocument(xml,dataxml);
	}
	/**
	 * 设置组件的值
	 * 控件只能为TextField、TextArea、DateField
	 * @param id 控件ID，一般用ext-comp-xxxx
	 * @param value 值
	 */
	public void setValue(String id,String value){
		opt.setValue(id,value);
	}
	/**
	 * 设置单个XML的值
	 * @param sequence 给出序列路径，根据dataName、pid、属性组成。比如：textfield1ID_dataName,
	 * @param value 值。
	 */
	public void setValueToXml(String sequence,String value){
		opt.setValueToXml(sequence,value);
	}
	/**
	 * 获取组件的值
	 * 控件只能为TextField、TextArea、DateField
	 * @param id 控件ID,一般用ext-comp-xxxx
	 * @return value 值
	 */
	public String getValue(String id){
		// The public getters here use the NoHide variants of DomOpt. The one exception is
		// getTextValueOrPanelTextById, which calls getValue.
		return opt.getValueNoHide(id);
	}
	/**
	 * 获取组件的值
	 * 控件只能为SelectTextField
	 * @param id 控件ID,一般用ext-comp-xxxx
	 * @return value 值
	 */
	public String getValueById(String id){
		// This makes the same DomOpt call as getListBoxValue. The two names differ only in the
		// control type their comments name.
		return opt.getListBoxValueNoHide(id);
	}
	/**
	 * 获取组件的值
	 * 控件只能为ListBox(单选)
	 * @param id 控件ID,一般用ext-comp-xxxx
	 * @return value 值
	 */
	public String getListBoxValue(String id){
		return opt.getListBoxValueNoHide(id);
	}
	/**
	 * 按特征值取值
	 * @param strGroup
	 * @return
	 */
	public String getValueByGroup(String strGroup){
		return opt.getValueByGroupNoHide(strGroup);
	}
	/**
	 * 取文档特征值
	 * @param strGroup
	 * @return
	 */
	public String getTextByGroup(String strGroup) {
		return opt.getTextByGroupNoHide(strGroup);
	}
	/**
	 * 设置面板文本
	 * @param id 控件ID,一般用ext-comp-xxxx
	 * @param text 文本
	 */
	public void setPanelText(String id,String text){
		opt.setPanelText(id,text);
	}
	/**
	 * 获取面板文本
	 * @param id 控件ID,一般用ext-comp-xxxx
	 * @return
	 */
	public String getPanelText(String id){
		return opt.getPanelText(id);
	}
	/**
	 * 获取当前引用文档面板文本
	 * @param onlyshowIsPrint
	 * @return
	 */
	public String getPanelText(String id,boolean onlyshowIsPrint) {
			return opt.getPanelText(id, onlyshowIsPrint);
	}	
	/**
	 * 获取多张面板的XML
	 * @param keys 面板key列表
	 * @return
	 */
	public String getPanelsXML(String keys){
		return opt.getPanelsXML(keys);
	}
	/**
	 * 获取面板结构
	 * 
	 */
	public String getPanelStructures(){
		return opt.getPanelStructures();
	}
	/**
	 * @return 文档总条数(包括隐藏层)
	 */
	public String getBugsSum() {
		return opt.getBugsSum();
	}
	/**
	 * @return 文档FlatXML
	 */
	public String getXml(){
		return opt.getXmlStr();
	}
	/**
	 * 取文档字符串
	 * @param false 文档版本不压缩
	 * @param true 文档版本压缩
	 */
	public String getXml(boolean b){
		return opt.getXmlStr(b);
	}
	/**
	 * @return 文档Document
	 */
	public Document getDocument(){
		// Returns the DomOpt field itself, so changes made to the returned Document change this
		// operator's document.
		return opt.doc;
	}
	/**
	 * @return 文档Document
	 * @param true 文档版本压缩
	 */
	public Document getDocument(boolean b){
		return opt.getDocument(b);
	}
	/**
	 * 获取对应表的字段取值
	 * @param tablename 表名
	 * @param colids 字段名
	 * @return
	 */
	public String getColString(String tablename,String colids){
		return opt.getColString(tablename,colids);
	}
	/**
	 * 获取摘要
	 * @return 摘要
	 */
	public String getSummary(){
		return opt.getSummary();
	}
	/**
	 * 取孩子文档的特征值
	 * @param 特征值
	 * @retrun对应特征值的一条数据
	 */	
	public String getGroupForChildByGroup(String strGroup){
		return opt.getGroupForChildByGroupNoHide(strGroup);
	}
	/**
	 * 先取文本域的值，取不到取面板的值
	 * @param key
	 * @return
	 */
	public String getTextValueOrPanelTextById(String key) {
		// Falls back to the panel text only when the field value is null or has length 0. A value
		// made only of spaces is returned as it is.
		String result = opt.getValue(key);
		if (result == null || result.length() < 1) {
			result = opt.getPanelText(key);
		}
		return result;
	}
	/**
	 * 先取文本域的值，取不到取面板的值(面板文本按固定参数获取)
	 * @param key
	 * @param withoutVisible
	 * @return
	 */
	public String getTextValueOrPanelTextById(String key,Boolean withoutVisible) {
		String result = opt.getValue(key);
		if (result == null || result.length() < 1) {
			result = opt.getPanelText(key, true,false);
		}
		return result;
	}

	/**
	 * 删除所有批注
	 * @throws Exception 
	 */
	public void delPostils() throws Exception{
		opt.delPostils();
	}

	/**
	 * 添加多条批注
	 * @param xml
	 * @throws Exception 
	 */
	public void addPostils(String xml) throws Exception{
		opt.addPostils(xml);
	}

	/**
	 * 判断该节点是否含有某种类型的批注
	 * @param status批注类型
	 * @return
	 */
	public boolean hasPostil(String status) {
		return opt.hasPostil(status);
	}
	/**
	 * 设置combox的option
	 * @param id
	 * @param xml
	 * @param append
	 */
	public void setOptions(String id, String xml,boolean append){
		opt.setOptions(id, xml, append);
	}	

	/**
	 * 处理一条自定义命令
	 * @param cmdname 命令名
	 * @param param1 命令参数1
	 * @param param2 命令参数2
	 * @param param3 命令参数3
	 */
	public void HandleCommand(String cmdname,String param1,String param2,String param3) {
		// Command names are matched exactly and case-sensitively. Any other name, including null,
		// is ignored without error.
		if ("refresh_data_source".equals(cmdname)) {
			opt.refreshDataSource(param1,param2,param3);
		} else if ("fill_table_data".equals(cmdname)) {
			// Only the string "1" turns the last flag on. Null, "true" or "0" all pass false.
			opt.fillTableData(param1, param2, "1".equals(param3));
		}
	}
	/**
	 * 设置隐藏层是否显示
	 * @param id
	 * @param b
	 */
	public void setContainerVisible(String id,boolean b){
		opt.setContainerVisible(id, b);
	}
	/**
	 * 获取面板输人域Text文本值
	 * @param id
	 * @return
	 */
	public String getPanelTextForm1(String id){
		return opt.getPanelTextForm1(id);
	}
	/**
	 * 供编辑器调用，设置模板纸张类型
	 * @param paperinfo 纸张信息
	 * @return
	 */ 
	public boolean setTplPaperType(String paperinfo){
		return opt.setTplPaperType(paperinfo);
	}
	/**
	 * 获取面板XML
	 * @param id控件ID
	 * @param encoding编码
	 * @return
	 */
	public String getPanelXML(String id,String encoding) {
		return opt.getPanelXML(id, encoding);
	}
	/**
	 * 加载面板XML
	 * @param id
	 * @param xml
	 * @param IsClear
	 */
	public boolean loadPanelXML(String id,String xml,Boolean IsClear) {
		  return opt.loadPanelXML(id, xml,IsClear);
	}
	/**
	 * 设置行间距
	 * @param linespace
	 * @return
	 */
	public boolean setTplLineSpace(String linespace) {
			return opt.setTplLineSpace(linespace);
	}
	/**
	 * 获取控件中图片
	 * @param id
	 * @return
	 */
	public String getImageById(String id) {
		return opt.getImageById(id);
	}
	/**
	 * 替换控件中的图片
	 * @param id 控件ID
	 * @param base64图片的BASE64编码
	 * @return
	 */
	public boolean setImageById(String id,String base64) {
		return opt.setImageById(id, base64);
	}
	/**
	 * 获取节点Tag
	 * @param id 控件ID
	 * @return
	 */
	public String getElementTag(String id) {
		return opt.getElementTag(id);
	}
	/**
	 * 设置节点Tag
	 * @param id 控件ID
	 * @param tag tagName
	 * @return
	 */
	public boolean setElementTag(String id,String tag) {
			return opt.setElementTag(id, tag);
	}
	/**
	 * 供编辑器调用 用于切换两个图片，清楚没用的图片
	 * @param id
	 * @return
	 */
	public boolean clearImage(String id) {
		return opt.clearImage(id);
	}
	/**
	 * 设置模板的字体大小
	 * @param fontinfo
	 * @return
	 */
	public boolean setTplFont(String fontinfo) {
		return opt.setTplFont(fontinfo);
	}
	/**
	 * 设置面板属性
	 * @param id
	 * @param attrname
	 * @param attrvalue
	 * @return
	 */
	public boolean setPanelAttribute(String id,String attrname,String attrvalue) {
		// An unknown attribute name, or null, returns false and leaves the document unchanged.
		if ("titlefont".equals(attrname)) {
			return opt.setPanelTitleFont(id, attrvalue);
		} else if ("editright".equals(attrname)) {
			return opt.setPanelEditRight(id, attrvalue);
		} else if ("cannotdelete".equals(attrname)) {
			return opt.setPanelCanDelete(id, attrvalue);
		}
		return false;
	}
	/**
	 * 填充数据容器数据
	 * @param id 控件ID.
	 * @param datastr 数据源数据
	 * @return
	 */
	public boolean refreshDataSource(String id,String datastr) {
		return opt.refreshDataSource(id, datastr);
	}
	/**
	 * 设置内页另起一页打印属性
	 */
	public boolean setNewPage(boolean newpage) {
		return opt.setNewPage(newpage);
	}
	/**
	 * 用新的模板来刷新样式表
	 * @param newtpl
	 */
	public boolean reviseTemplateStyle(String newtpl,String tplid) {
		return opt.reviseTemplateStyle(newtpl, tplid);
	}
	/**
	 * 获取具体ID面板的修改时间
	 * @param id
	 * @return
	 */
	public String getPanelModifyTimeById(String id) {
		return opt.getPanelModifyTimeById(id);
	}
	public boolean initFoot() {
		return opt.initFoot();
	}
}
