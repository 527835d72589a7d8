package quameVan;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.HtZip;
import util.Log;
import util.Util;
import util.utilMethods;

import xmlData.fieldData;
import xmlData.tableData;

public class DomOpt {
	public Document doc = null;
	public Document structhtroot = null;
	public Document predoc = null;
	public String type = null;
	String encoding = "gbk";
	private ArrayList<tableData> tableList = new ArrayList<tableData>();
	private ArrayList<Table> tables = new ArrayList<Table>();

	public DomOpt() {

	}

	public void initDocument(String xml) {
		try {
			doc = DOMUtil.parseForDoc(xml, "UTF-8");
			try {
				type = doc.getDocumentElement().getAttribute("type");
			} catch (Exception ex) {
				System.out.println("initDocument getAttribute" + ex.toString());
				Log.info("initDocument getAttribute" + ex.toString());
				Log.info("initDocument getAttribute" + ex.getMessage());
			}
			Node cont = DOMUtil.parseForNode(doc.getDocumentElement(), "content");
			if (cont != null) {
				String text = cont.getTextContent();
				encoding = ((Element) cont).getAttribute("encoding");
				if (encoding != null && encoding != ""
						&& "utf-8".equals(encoding.toLowerCase()))
					encoding = "utf-8";
				else
					encoding = "gbk";
				HtZip zip = new HtZip();
				text = zip.unCompressSevenzip(text, encoding);
				if (type != null && type.equals("1")) {
					structhtroot = DOMUtil.parseForDoc(text, "UTF-8");
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					text = datacase.getTextContent();
				} else {
					structhtroot = null;
					type = null;
				}
				predoc = doc;
				text = text.replace("&#xB", "");
				text = text.replace("&#x0", "");
				doc = DOMUtil.parseForDoc(text, "UTF-8");
			} else {
				structhtroot = null;
				type = null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("initDocument" + ex.toString());
			Log.info("initDocument" + ex.toString());
		}
	}

	public void ExecuteTml(String xml) {
		try {
			Document tmlDoc = DOMUtil.parseForDoc(xml, "UTF-8");

			NodeList tmllist = DOMUtil.parseForNodeList(tmlDoc
					.getDocumentElement(), "//tml");

			if (tmllist != null) {
				for (int i = 0; i < tmllist.getLength(); i++) {
					Node nd = tmllist.item(i);
					String type = ((Element) nd).getAttribute("type");
					String name = ((Element) nd).getAttribute("name");
					String value = ((Element) nd).getAttribute("value");
					String path = ((Element) nd).getAttribute("path");

					NodeList cons = DOMUtil.parseForNodeList(nd,
							"condition/item");

					if (cons != null) {
						String conStr = "";
						for (int j = 0; j < cons.getLength(); j++) {
							Node con = cons.item(j);
							String itemType = ((Element) con)
									.getAttribute("type");
							String itemName = ((Element) con)
									.getAttribute("name");
							String itemValue = ((Element) con)
									.getAttribute("value");
							String itemTest = ((Element) con)
									.getAttribute("test");
							String itemPath = ((Element) con)
									.getAttribute("path");

							if ("attribute".equals(itemType)) {
								if (!"".equals(itemPath)) {
									itemPath += "/";
								}
								conStr += "[" + itemPath + "@" + itemName
										+ itemTest + "'" + itemValue + "']";
							} else {
								conStr += "[" + itemName + itemTest + "'"
										+ itemValue + "']";
							}
						}

						String path1 = "//formelement[@type='textbox']"
								+ conStr;
						String path2 = "//textelement[@type='textbox']"
								+ conStr;
						Element root = doc.getDocumentElement();
						NodeList objlist1 = DOMUtil.parseForNodeList(root,
								path1);
						NodeList objlist2 = DOMUtil.parseForNodeList(root,
								path2);

						for (NodeList objlist : new NodeList[] { objlist1, objlist2 }) {
							if (objlist != null) {
								for (int m = 0; m < objlist.getLength(); m++) {
									Node node = objlist.item(m);
									if ("attribute".equals(type)) {
										if (!"".equals(path)) {
											Node dataNode = DOMUtil
													.parseForNode(node, path);
											((Element) dataNode).setAttribute(name,
													value);
										} else {
											((Element) node).setAttribute(name,
													value);
										}
									} else if ("text".equals(type)) {
										Node txtEle = DOMUtil.parseForNode(node,
												"text");
										txtEle.setTextContent(value);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initDocument(String xml, String data) {
		try {
			doc = DOMUtil.parseForDoc(xml, "UTF-8");
			Node cont = DOMUtil.parseForNode(doc.getDocumentElement(),
					"content");
			try {
				type = doc.getDocumentElement().getAttribute("type");
			} catch (Exception ex) {
				System.out.println("initDocument getAttribute" + ex.toString());
				Log.info("initDocument getAttribute" + ex.toString());
				Log.info("initDocument getAttribute" + ex.getMessage());
			}
			if (cont != null) {
				String text = cont.getTextContent();
				encoding = ((Element) cont).getAttribute("encoding");
				if (encoding != null && encoding != ""
						&& "utf-8".equals(encoding.toLowerCase()))
					encoding = "utf-8";
				else
					encoding = "gbk";
				HtZip zip = new HtZip();
				text = zip.unCompressSevenzip(text, encoding);
				if (type != null && type.equals("1")) {
					structhtroot = DOMUtil.parseForDoc(text, "UTF-8");
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					text = datacase.getTextContent();
				} else {
					structhtroot = null;
					type = null;
				}
				predoc = doc;
				text = text.replace("&#xB", "");
				doc = DOMUtil.parseForDoc(text, "UTF-8");
			} else {
				structhtroot = null;
				type = null;
			}
			Document datadoc = DOMUtil.parseForDoc(data, "UTF-8");
			NodeList list = datadoc.getDocumentElement().getChildNodes();

			int n = list.getLength();
			Node node = null;
			for (int i = 0; i < n; i++) {
				node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element ele = (Element) node;
					tableData table = new tableData();
					table.fromXml(ele);
					tableList.add(table);
				}
			}
			loadData();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("initDocument" + ex.toString());
			Log.info("initDocument" + ex.toString());
		}
	}

	private void loadData() {
		try {
			Element root = doc.getDocumentElement();
			NodeList textElementList = DOMUtil.parseForNodeList(root,
					"//textelement");
			NodeList formElementList = DOMUtil.parseForNodeList(root,
					"//formelement");
			NodeList objElementList = DOMUtil.parseForNodeList(root,
					"//objectelement");

			loadNodeList(formElementList);
			loadNodeList(textElementList);
			loadBarNodeList(objElementList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void loadNodeList(NodeList list) throws Exception {
		int n = list.getLength();
		Node node = null;
		for (int i = 0; i < n; i++) {
			node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element keyNode = (Element) DOMUtil.parseForNode(
						node, "prop/key");
				String key = keyNode.getAttribute("id");
				String type = null;
				if (node instanceof Element)
					type = ((Element) node).getAttribute("type");
				Element dataElement = (Element) DOMUtil.parseForNode(
						node, "prop/data");
				if (dataElement != null) {
					String field = dataElement.getAttribute("field");
					String table = dataElement.getAttribute("table");
					if (!"".equals(field.trim()) && !"".equals(table.trim())) {
						String data = getFieldData(table, field);
						if (!"".equals(data)) {
							Node txtEle = DOMUtil.parseForNode(node,
									"text");

							if (type != null && type.equals("datetime")) {
								String format = ((Element) node)
										.getAttribute("dateformat");
								txtEle.setTextContent(utilMethods
										.getStringByDateFormat(data, format));
								((Element) node).setAttribute("value", data);
							} else
								txtEle.setTextContent(data);
							((Element) node).setAttribute("ischanged", "True");
							node = DOMUtil.parseForNode(doc
									.getDocumentElement(), "//struct[@id=\'"
									+ key + "\']");
							if (node != null) {
								((Element) node).setAttribute("text", data);
								((Element) node).setAttribute("value", data);
							}
						}
					}
				}
			}
		}
	}

	private void loadBarNodeList(NodeList list) throws Exception {
		int n = list.getLength();
		Node node = null;
		for (int i = 0; i < n; i++) {
			node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element keyNode = (Element) DOMUtil.parseForNode(
						node, "prop/key");
				String key = keyNode.getAttribute("id");
				Element dataElement = (Element) DOMUtil.parseForNode(
						node, "prop/data");
				if (dataElement != null) {
					String field = dataElement.getAttribute("field");
					String table = dataElement.getAttribute("table");
					if (!"".equals(field.trim()) && !"".equals(table.trim())) {
						String data = getFieldData(table, field);
						if (!"".equals(data)) {
							((Element) node).setAttribute("codename", data);
						}
					}
				}
			}
		}
	}

	private String getFieldData(String table, String field) {
		for (tableData td : tableList) {
			if (table.equals(td.getTableName())) {
				ArrayList<fieldData> fieldList = td.getFieldList();
				for (fieldData fd : fieldList) {
					if (fd.getFiledName().equals(field)) {
						return fd.getData();
					}
				}
			}
		}
		return "";
	}


	public void setValue(String key, String value) {
		try {
			Element root = doc.getDocumentElement();
			Node obj = DOMUtil.parseForNode(root,
					"//textelement[prop/key/@id=\'" + key + "\']");
			if (obj != null) {
				Node txtEle = DOMUtil.parseForNode(obj, "text");
				txtEle.setTextContent(value);
				((Element) obj).setAttribute("ischanged", "True");
			} else {
				obj = DOMUtil.parseForNode(root,
						"//formelement[prop/key/@id=\'" + key + "\']");
				if (obj != null) {
					Node txtEle = DOMUtil.parseForNode(obj, "text");
					txtEle.setTextContent(value);
					((Element) obj).setAttribute("ischanged", "True");
					((Element) obj).setAttribute("value", value);
				} else {
					obj = DOMUtil.parseForNode(root,
							"//objectelement[prop/key/@id=\'" + key + "\']");
					if (obj != null) {
						((Element) obj).setAttribute("codename", value);
					}
				}
			}
			obj = DOMUtil.parseForNode(root, "//struct[@id=\'" + key + "\']");
			if (obj != null) {
				((Element) obj).setAttribute("text", value);
				((Element) obj).setAttribute("value", value);
			}
			if (predoc != null) {
				root = predoc.getDocumentElement();
				obj = DOMUtil.parseForNode(root, "//struct[@id=\'" + key
						+ "\']");
				if (obj != null) {
					((Element) obj).setAttribute("text", value);
					((Element) obj).setAttribute("value", value);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setValueToXml(String key, String value) {
		try {
			Element root = doc.getDocumentElement();
			Node obj = DOMUtil.parseForNode(root,
					"//textelement[prop/key/@id=\'" + key + "\']");
			if (obj != null) {
				Node txtEle = DOMUtil.parseForNode(obj, "text");
				txtEle.setTextContent(value);
				((Element) obj).setAttribute("ischanged", "True");
			} else {
				obj = DOMUtil.parseForNode(root,
						"//formelement[prop/key/@id=\'" + key + "\']");
				if (obj == null) {

					NodeList objlist = DOMUtil.parseForNodeList(root,
							"//formelement[(@type='checkbox' or @type='radiobutton') and @group='"
									+ key + "']");
					boolean isset = false;
					String[] values = value.split(";");

					if (objlist != null) {
						for (int i = 0; i < objlist.getLength(); i++) {
							Node nd = objlist.item(i);
							String type = ((Element) nd).getAttribute("type");
							String matchvalue = ((Element) nd)
									.getAttribute("matchvalue");
							Node pronode = DOMUtil.parseForNode(nd, "prop//key");

							String id = ((Element) pronode).getAttribute("id");
							Node structnode = DOMUtil.parseForNode(root,
									"//struct[@id=\'" + id + "\']");
							if (type != null && type.equals("radiobutton")) {
								((Element) nd).setAttribute("value", "");
								((Element) nd).setAttribute("checked", "0");
								if (structnode != null) {
									((Element) structnode).setAttribute(
											"value", "");
									((Element) structnode).setAttribute(
											"checked", "0");
								}
								if (predoc != null) {
									root = predoc.getDocumentElement();

									structnode = DOMUtil.parseForNode(root,
											"//struct[@id=\'" + key + "\']");
									if (structnode != null) {
										((Element) structnode).setAttribute(
												"value", "");
										((Element) structnode).setAttribute(
												"checked", "0");
									}

								}

								if (!isset) {
									if (matchvalue != null
											&& !matchvalue.equals("")
											&& values != null) {

										for (String va : values) {
											if (va != null && !va.equals("")) {
												if (va.equals(matchvalue)) {
													((Element) nd)
															.setAttribute(
																	"value", va);
													((Element) nd)
															.setAttribute(
																	"checked",
																	"1");
													if (structnode != null) {
														((Element) structnode)
																.setAttribute(
																		"value",
																		va);
														((Element) structnode)
																.setAttribute(
																		"checked",
																		"1");
													}
													if (predoc != null) {
														root = predoc
																.getDocumentElement();
														structnode = DOMUtil
																.parseForNode(
																		root,
																		"//struct[@id=\'"
																				+ key
																				+ "\']");
														if (structnode != null) {
															((Element) structnode)
																	.setAttribute(
																			"value",
																			va);
															((Element) structnode)
																	.setAttribute(
																			"checked",
																			"1");
														}
													}
													isset = true;
													break;
												}
											}
										}
									}
								}
							}
							else if (type != null && type.equals("checkbox")) {
								String issingle = ((Element) nd)
										.getAttribute("issingle");
								((Element) nd).setAttribute("value", "");
								((Element) nd).setAttribute("checked", "0");
								if (structnode != null) {
									((Element) structnode).setAttribute(
											"value", "");
									((Element) structnode).setAttribute(
											"checked", "0");
								}

								if (predoc != null) {
									root = predoc.getDocumentElement();

									structnode = DOMUtil.parseForNode(root,
											"//struct[@id=\'" + key + "\']");
									if (structnode != null) {
										((Element) structnode).setAttribute(
												"value", "");
										((Element) structnode).setAttribute(
												"checked", "0");
									}

								}


								if (issingle == null || !issingle.equals("1") || !isset) {
									if (matchvalue != null
											&& !matchvalue.equals("")
											&& values != null) {

										for (String va : values) {
											if (va != null && !va.equals("")) {
												if (va.equals(matchvalue)) {
													((Element) nd)
															.setAttribute(
																	"value", va);
													((Element) nd)
															.setAttribute(
																	"checked",
																	"1");

													if (structnode != null) {
														((Element) structnode)
																.setAttribute(
																		"value",
																		va);
														((Element) structnode)
																.setAttribute(
																		"checked",
																		"1");
													}
													if (predoc != null) {
														root = predoc
																.getDocumentElement();
														structnode = DOMUtil
																.parseForNode(
																		root,
																		"//struct[@id=\'"
																				+ key
																				+ "\']");
														if (structnode != null) {
															((Element) structnode)
																	.setAttribute(
																			"value",
																			va);
															((Element) structnode)
																	.setAttribute(
																			"checked",
																			"1");
														}
													}
													isset = true;
													break;
												}
											}
										}
									}
								}
							}
							((Element) nd).setAttribute("ischanged", "True");
						}
					}
				}

				if (obj != null) {
					((Element) obj).setAttribute("ischanged", "True");
					String type = ((Element) obj).getAttribute("type");
					if ((type != null && type.equals("checkbox"))
							|| type.equals("radiobutton")) {
						((Element) obj).setAttribute("value", value);
					} else if (type != null && "datetime".equals(type)
							&& !(null == value || "" == value.trim())
							&& !"".equals(value.trim())) {
						String format = ((Element) obj)
								.getAttribute("dateformat");
						String text = "";

						if (format == null || "".equals(format)) {
							java.util.Date dt = Util.parseDate(value,
									"yyyy-MM-dd");
							value = Util.format(dt, "yyyyMMddHHmmss");
							text = value;
						} else if ("yyyy年MM月dd日HH时mm分ss秒".equals(format)
								|| "yyyy-MM-dd HH:mm:ss".equals(format)
								|| "yyyy-MM-dd HH:mm".equals(format)
								|| "yyyy年MM月dd日 HH：mm".equals(format)
								|| "yyyy年MM月dd日HH时mm分".equals(format)) {
							value = Util.replace(value, "T", " ");
							java.util.Date dt = Util.parseDate(value,
									"yyyy-MM-dd HH:mm");
							value = Util.format(dt, "yyyyMMddHHmmss");
							text = Util.format(dt, format);

						} else if ("yyyy年MM月dd日".equals(format)
								|| "yyyy-MM-dd".equals(format)
								|| "yyyy".equals(format)
								|| "MM".equals(format) || "dd".equals(format)) {
							java.util.Date dt = Util.parseDate(value,
									"yyyy-MM-dd");
							value = Util.format(dt, "yyyyMMddHHmmss");
							text = Util.format(dt, format);

						} else if ("HH:mm".equals(format)
								|| "HH".equals(format) || "mm".equals(format)) {
							java.util.Date dt = Util.parseDate(value, "HH:mm");
							value = Util.format(dt, "yyyyMMddHHmmss");
							text = Util.format(dt, format);
						}

						((Element) obj).setAttribute("value", value);
						Node txtEle = DOMUtil.parseForNode(obj, "text");
						txtEle.setTextContent(text);
					} else {
						Node txtEle = DOMUtil.parseForNode(obj, "text");
						txtEle.setTextContent(value);
					}
				} else {
					obj = DOMUtil.parseForNode(root,
							"//objectelement[prop/key/@id=\'" + key + "\']");
					if (obj != null) {
						((Element) obj).setAttribute("codename", value);
					}
				}
			}
			obj = DOMUtil.parseForNode(root, "//struct[@id=\'" + key + "\']");
			if (obj != null) {
				((Element) obj).setAttribute("text", value);
				((Element) obj).setAttribute("value", value);
			}
			if (predoc != null) {
				root = predoc.getDocumentElement();
				obj = DOMUtil.parseForNode(root, "//struct[@id=\'" + key
						+ "\']");
				if (obj != null) {
					((Element) obj).setAttribute("text", value);
					((Element) obj).setAttribute("value", value);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getValue(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//struct[@id=\'" + key + "\']");
			if (obj == null)
				return "";
			return ((Element) obj).getAttribute("text");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getValueNoHide(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//key[@id=\'" + key + "\']");

			if (obj != null) {
				if (obj.getParentNode() != null) {
					if (obj.getParentNode().getNodeName() != null) {
						if (obj.getParentNode().getNodeName().equals("prop")) {
							if (obj.getParentNode().getParentNode() != null) {
								if (obj.getParentNode().getParentNode()
										.getNodeType() == Node.ELEMENT_NODE) {
									NodeList nodelist_tmp = obj
											.getParentNode().getParentNode()
											.getChildNodes();
									if (nodelist_tmp != null) {
										for (int i = 0; i < nodelist_tmp
												.getLength(); i++) {
											if (nodelist_tmp.item(i) != null)
												if (nodelist_tmp.item(i)
														.getNodeType() == Node.ELEMENT_NODE)
													if (nodelist_tmp.item(i)
															.getNodeName() != null)
														if (nodelist_tmp.item(i)
																.getNodeName()
																.equals("text")) {
															return nodelist_tmp
																	.item(i)
																	.getTextContent();
														}

										}
									} else
										return "";

								} else
									return "";

							} else
								return "";

						} else
							return "";

					} else
						return "";

				} else
					return "";

			} else
				return "";

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";

	}

	public String getValueById(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//struct[@id=\'" + key + "\']");
			if (obj == null)
				return "";
			return ((Element) obj).getAttribute("value");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	public String getListBoxValue(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//struct[@id=\'" + key + "\']");
			if (obj == null)
				return "";
			return ((Element) obj).getAttribute("value");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getListBoxValueNoHide(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//key[@id=\'" + key + "\']");
			if (obj != null) {

				if (obj.getParentNode() != null) {
					if (obj.getParentNode().getNodeName() != null) {
						if (obj.getParentNode().getNodeName().equals("prop")) {
							if (obj.getParentNode().getParentNode() != null) {
								if (obj.getParentNode().getParentNode()
										.getNodeType() == Node.ELEMENT_NODE) {
									obj = obj.getParentNode().getParentNode();
									return ((Element) obj)
											.getAttribute("value");

								} else
									return "";

							} else
								return "";

						} else
							return "";

					} else
						return "";

				} else
					return "";

			} else
				return "";

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";

	}

	public String getValueByGroup(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//struct[@group=\'" + group + "\']");
			if (list == null || list.getLength() <= 0)
				return "";
			String value = "";
			int n = list.getLength();
			Node node = null;
			for (int i = 0; i < n; i++) {
				node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String checked = ((Element) node).getAttribute("checked");
					if (checked.equals("1")) {
						if (n == 1)
							return ((Element) node).getAttribute("value");
						else
							value = value
									+ ((Element) node).getAttribute("value")
									+ "&";
					}
				}
			}
			if (value.endsWith("&")) {
				value = value.substring(0, value.length() - 1);
			}
			return value;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getTextByGroup(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//struct[@group=\'" + group + "\']");
			if (list == null || list.getLength() <= 0)
				return "";
			String value = "";
			int n = list.getLength();
			Node node = null;
			for (int i = 0; i < n; i++) {
				node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String checked = ((Element) node).getAttribute("checked");
					if (checked.equals("1")) {
						if (n == 1)
							return ((Element) node).getAttribute("text");
						else
							value = value
									+ ((Element) node).getAttribute("text")
									+ "&";
					}
				}
			}
			if (value.endsWith("&")) {
				value = value.substring(0, value.length() - 1);
			}
			return value;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getValueByGroupNoHide(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//formelement[(@type='checkbox' and @group=\'" + group
							+ "\') or (@type='radiobutton' and @group=\'"
							+ group + "\')]");
			if (list == null || list.getLength() <= 0)
				return "";
			String value = "";
			int n = list.getLength();
			Node node = null;
			for (int i = 0; i < n; i++) {
				node = list.item(i);
				if (node != null)
					if (node.getNodeType() == Node.ELEMENT_NODE) {

						String checked = ((Element) node)
								.getAttribute("checked");
						if (checked != null)
							if (checked.equals("1")) {
								if (n == 1) {
									return ((Element) node)
											.getAttribute("value");


								} else {
									value = value
											+ ((Element) node)
													.getAttribute("value")
											+ "&";
								}
							}
					}
			}
			if (value.endsWith("&")) {
				value = value.substring(0, value.length() - 1);
			}
			return value;
		}

		catch (Exception e) {

			return "";
		}


	}

	public String getTextByGroupNoHide(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//formelement[(@type='checkbox' and @group=\'" + group
							+ "\') or (@type='radiobutton' and @group=\'"
							+ group + "\')]");
			if (list == null || list.getLength() <= 0)
				return "";
			String value = "";
			int n = list.getLength();
			Node node = null;
			for (int i = 0; i < n; i++) {
				node = list.item(i);
				if (node != null)
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						String checked = ((Element) node)
								.getAttribute("checked");
						if (checked.equals("1")) {
							if (n == 1) {
								NodeList nodelist_tmp = ((Element) node)
										.getChildNodes();
								if (nodelist_tmp != null)
									for (int j = 0; j < nodelist_tmp
											.getLength(); j++) {
										if (nodelist_tmp.item(j) != null)
											if (nodelist_tmp.item(j)
													.getNodeType() == Node.ELEMENT_NODE)
												if (nodelist_tmp.item(j)
														.getNodeName() != null)
													if (nodelist_tmp.item(j)
															.getNodeName()
															.equals("text"))
														return nodelist_tmp
																.item(j)
																.getTextContent();
									}


							} else {
								NodeList nodelist_tmp = ((Element) node)
										.getChildNodes();
								if (nodelist_tmp != null)
									for (int j = 0; j < nodelist_tmp
											.getLength(); j++) {
										if (nodelist_tmp.item(j) != null)
											if (nodelist_tmp.item(j)
													.getNodeType() == Node.ELEMENT_NODE)
												if (nodelist_tmp.item(j)
														.getNodeName() != null)
													if (nodelist_tmp.item(j)
															.getNodeName()
															.equals("text"))
														value += nodelist_tmp
																.item(j)
																.getTextContent()
																+ "&";

									}

							}
						}
					}
			}
			if (value.endsWith("&")) {
				value = value.substring(0, value.length() - 1);
			}
			return value;
		}

		catch (Exception e) {

			return "";
		}

	}

	public void setPanelText(String key, String text) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + key + "\']");
			Node panel = obj;
			if (obj != null) {
				NodeList list = ((Element) obj).getChildNodes();
				int size = list.getLength();
				if (size > 1) {
					int count = 0;
					Node node = null;
					for (int i = size - 1; i >= 0; i--) {
						node = list.item(i);
						String nodename = node.getNodeName();
						if ("paragraph".equals(nodename)) {
							if (count > 0)
								obj.removeChild(node);
							count++;
						} else if ("panel".equals(nodename)) {
							obj.removeChild(node);
						} else if ("table".equals(nodename)) {
							obj.removeChild(node);
						}
					}
				}
				Node paraNode = DOMUtil.parseForNode(obj, "paragraph");
				if (paraNode != null) {
					obj = DOMUtil.parseForNode(paraNode, "range");
					String[] strAr = text.split("\n");
					if (strAr.length > 0) {
						if (obj != null) {
							Node txtEle = DOMUtil.parseForNode(obj, "text");
							if (txtEle != null) {
								txtEle.setTextContent(strAr[0]);
							}
						} else {
							DOMUtil.NewRange(doc, paraNode, strAr[0]);
						}
						if (strAr.length > 1) {
							for (int i = 1; i < strAr.length; i++) {
								String guid = DOMUtil.getRandomGUID(false);
								Node newNode = paraNode.cloneNode(true);
								Element keyNode = (Element) DOMUtil
										.parseForNode(newNode,
												"prop/key");
								keyNode.setAttribute("id", guid);
								keyNode.setAttribute("name", guid);
								obj = DOMUtil.parseForNode(newNode, "range");
								keyNode = (Element) DOMUtil.parseForNode(
										obj, "prop/key");
								guid = DOMUtil.getRandomGUID(false);
								keyNode.setAttribute("id", guid);
								keyNode.setAttribute("name", guid);
								Node txtEle = DOMUtil.parseForNode(
										obj, "text");
								if (txtEle != null)
									txtEle.setTextContent(strAr[i]);
								panel.appendChild(newNode);
							}
						}
					}
				}
			}
			obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[@id=\'" + key + "\']");
			if (obj != null) {
				((Element) obj).setAttribute("text", text);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getPanelText(String key) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + key + "\']");
			if (obj == null)
				return "";
			if (obj != null) {
				NodeList eleList = obj.getChildNodes();
				String str = "";
				for (int i = 0; i < eleList.getLength(); i++) {
					Node node = eleList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						String text = "";
						if (node.getNodeName().equals("paragraph")) {
							NodeList rangelist = DOMUtil
									.parseForNodeList(
											node,
											"*[prop/revision/@deleter='-1' and prop/key/@visible='True']");
							if (rangelist.getLength() >= 0) {
								for (int j = 0; j < rangelist.getLength(); j++) {
									Node range = rangelist.item(j);
									if (range != null) {
										String stn = range.getTextContent();
										if (stn == null)
											stn = "";
										text += stn;
									}
								}
							}
						} else {
							text = node.getTextContent();
							if (text == null)
								text = "";
						}
						text = text.replaceAll("\n", "");
						if (!"".equals(text.trim())) {
							str += text + "\n";
						}
					}
				}
				if (eleList.getLength() > 0 && str.length() > 0)
					str = str.substring(0, str.length() - 1);
				return str;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getPanelText(String key, boolean showIsPrint) {
		return getPanelText(key, showIsPrint, true);
	}

	public String getPanelText(String key, boolean showIsPrint,
			boolean showIsVisible) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + key + "\']");
			if (obj == null)
				return "";
			if (obj != null) {
				NodeList eleList = obj.getChildNodes();
				String str = "";
				for (int i = 0; i < eleList.getLength(); i++) {
					Node node = eleList.item(i);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						String text = "";
						if (node.getNodeName().equals("paragraph")) {
							String xpath = "*[prop/revision/@deleter='-1']";
							if (showIsVisible) {
								if (showIsPrint)
									xpath = "*[prop/revision/@deleter='-1' and prop/key/@visible='True' and @isPrint='True']";
								else
									xpath = "*[prop/revision/@deleter='-1' and prop/key/@visible='True']";
							} else
								xpath = "*[prop/revision/@deleter='-1']";
							NodeList rangelist = DOMUtil.parseForNodeList(
									node, xpath);
							if (rangelist.getLength() >= 0) {
								for (int j = 0; j < rangelist.getLength(); j++) {
									Node range = rangelist.item(j);
									if (range != null) {
										String stn = range.getTextContent();
										if (stn == null)
											stn = "";
										text += stn;
									}
								}
							}
						} else {
							text = node.getTextContent();
							if (text == null)
								text = "";
						}
						text = text.replaceAll("\n", "");
						if (!"".equals(text.trim())) {
							str += text + "\n";
						}
					}
				}
				if (eleList.getLength() > 0 && str.length() > 0)
					str = str.substring(0, str.length() - 1);
				return str;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getColString(String tablename, String colname) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//table[prop/key/@id=\'" + tablename + "\']");
			if (obj == null)
				return "";
			Table table = null;
			for (int i = 0; i < tables.size(); i++) {
				Table t = tables.get(i);
				if (t.getTablename().equals(tablename)) {
					table = t;
					break;
				}
			}
			if (table == null) {
				table = new Table();
				table.setTablename(tablename);
				table.FromXml((Element) obj);
				tables.add(table);
			}


			return table.getStringByColname(colname);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getSummary() {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(), "text");
			if (obj == null)
				return "";
			return ((Element) obj).getTextContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getBugsSum() {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//structs");
			if (obj == null)
				return "0";
			return ((Element) obj).getAttribute("invalid");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "0";
	}

	public String getXmlStr() {
		if (doc != null) {
			try {
				String xml = DOMUtil.nodeToString(doc.getDocumentElement(),
						"UTF-8");
				xml = xml.replace(
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
				Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
						"prop/key");
				String ispress = "";
				if (obj != null)
					ispress = ((Element) obj).getAttribute("ispress");
				if (structhtroot != null) {
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					datacase.setTextContent(xml);
					Document resultdoc = DOMUtil
							.parseForDoc(
									"<document compression='7zip' type='"
											+ ((type == null) ? "" : type)
											+ "'><content encoding='"
											+ encoding + "'/></document>",
									"UTF-8");
					Element resulteledoc = resultdoc.getDocumentElement();
					Node elecontent = DOMUtil.parseForNode(resulteledoc,
							"content");
					xml = DOMUtil.nodeToString(elehtroot, "UTF-8");
					xml = xml.replace(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
							"");
					HtZip zip = new HtZip();
					xml = zip.compressSevenzip(xml, encoding);
					elecontent.setTextContent(xml);
					xml = DOMUtil.nodeToString(resulteledoc, "UTF-8");
				} else {
					if ("true".equals(ispress) || "True".equals(ispress))
						xml = getXmlStr(true);
					else
						xml = getXmlStr(false);
				}

				String replacexml = xml.replace(
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
				replacexml = replacexml.replace(
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
				replacexml = replacexml.trim();
				return replacexml;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return "";
		}
		return "";
	}

	public String getXmlStr(boolean isCompressed) {

		Document document = getDocument(isCompressed);
		if (document != null) {
			String xml = "";
			try {
				xml = DOMUtil.nodeToString(document.getDocumentElement(),
						"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			if (xml == null || xml == "") {
				return xml;
			}
			String replacexml = xml.replace(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			replacexml = replacexml.replace(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
			replacexml = replacexml.trim();
			return replacexml;
		} else
			return "";
	}

	public Document getDocument(boolean isCompressed) {
		try {
			if (isCompressed && doc != null) {
				Element root = doc.getDocumentElement();
				Node obj = DOMUtil.parseForNode(root, "prop/key");
				if (obj != null) {
					type = ((Element) obj).getAttribute("type");
				}
				String xml = DOMUtil.nodeToString(doc.getDocumentElement(),
						"UTF-8");
				Document resultdoc = DOMUtil
						.parseForDoc(
								"<document compression='7zip' type='"
										+ ((type == null) ? "" : type)
										+ "'><content encoding='" + encoding
										+ "'/></document>", "UTF-8");
				Element resulteledoc = resultdoc.getDocumentElement();
				Node elecontent = DOMUtil.parseForNode(resulteledoc, "content");
				if (structhtroot != null) {
					Element elehtroot = structhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					datacase.setTextContent(xml);

					xml = DOMUtil.nodeToString(elehtroot, "UTF-8");
					xml = xml.replace(
							"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n",
							"");
				}

				HtZip zip = new HtZip();
				xml = zip.compressSevenzip(xml, encoding);
				elecontent.setTextContent(xml);
				type = null;
				Node structs;
				if (DOMUtil.parseForNode(root, "structs") != null) {
					structs = resultdoc.importNode(DOMUtil.parseForNode(root,
							"structs"), true);
					resulteledoc.appendChild(structs);
				}

				if (DOMUtil.parseForNode(root, "panels") != null) {
					structs = resultdoc.importNode(DOMUtil.parseForNode(root,
							"panels"), true);
					resulteledoc.appendChild(structs);
				}
				if (DOMUtil.parseForNode(root, "ElementText") != null) {
					structs = resultdoc.importNode(DOMUtil.parseForNode(root,
							"ElementText"), true);
					resulteledoc.appendChild(structs);
				}
				if (DOMUtil.parseForNode(root, "reftemplates") != null) {
					structs = resultdoc.importNode(DOMUtil.parseForNode(root,
							"reftemplates"), true);
					resulteledoc.appendChild(structs);
				}
				return resultdoc;
			} else {
				return doc;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getGroupForChildByGroup(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//struct[@group=\'" + group + "\']");
			if (list == null || list.getLength() <= 0)
				return "";
			String value = "";
			int n = list.getLength();
			Node node = null;

			for (int i = 0; i < n; i++) {
				node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String checked = ((Element) node).getAttribute("checked");
					if (checked.equals("1")) {
						if (n == 1)
							return ((Element) node)
									.getAttribute("groupforchild");
						else
							value = value
									+ ((Element) node)
											.getAttribute("groupforchild") + "&";
					}
				}
			}
			if (value.endsWith("&")) {
				value = value.substring(0, value.length() - 1);
			}
			return value;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public String getGroupForChildByGroupNoHide(String group) {
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//formelement[@type='checkbox' and @group=\'" + group
							+ "\']");

			if (list == null || list.getLength() <= 0)
				return "";
			String value = "";
			int n = list.getLength();
			Node node = null;

			for (int i = 0; i < n; i++) {
				node = list.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String checked = ((Element) node).getAttribute("checked");
					if (checked.equals("1")) {
						if (n == 1)
							return ((Element) node)
									.getAttribute("groupforchild");
						else
							value = value
									+ ((Element) node)
											.getAttribute("groupforchild") + "&";
					}
				}
			}
			if (value.endsWith("&")) {
				value = value.substring(0, value.length() - 1);
			}
			return value;
		} catch (Exception ex) {
			System.out.print(ex.getMessage());
		}
		return "";
	}

	public void delPostils() throws Exception {
		if (doc == null)
			return;
		Node node = DOMUtil.parseForNodeList(doc.getDocumentElement(),
				"postils").item(0);
		if (node == null || node.getChildNodes() == null)
			return;
		int i = node.getChildNodes().getLength();
		for (int j = 0; j < i; j++)
			node.removeChild(node.getChildNodes().item(0));
	}

	public void addPostils(String xml) throws Exception {
		Document addDoc = DOMUtil.parseForDoc(xml, "UTF-8");
		if (doc == null || addDoc == null)
			return;
		NodeList node = DOMUtil.parseForNodeList(addDoc.getDocumentElement(),
				"postil");
		if (node != null) {
			for (int i = 0; i < node.getLength(); i++) {
				Element element = (Element) node.item(i);
				Element elt = doc.createElement("postil");
				elt.setAttribute("id", element.getAttribute("id"));
				elt.setAttribute("index", element.getAttribute("index"));
				elt.setAttribute("length", element.getAttribute("length"));
				elt.setAttribute("creatorid", element.getAttribute("creatorid"));
				elt.setAttribute("creatorname", element
						.getAttribute("creatorname"));
				elt.setAttribute("content", element.getAttribute("content"));
				elt.setAttribute("createtime", element
						.getAttribute("createtime"));
				elt.setAttribute("type", element.getAttribute("type"));
				elt.setAttribute("class", element.getAttribute("class"));
				elt.setAttribute("status", element.getAttribute("status"));
				elt
						.setAttribute("containerid", element
								.getAttribute("containerid"));

				Node stNode = DOMUtil.parseForNode(doc.getDocumentElement(),
						"postils");
				if (stNode == null) {
					Node refChild = DOMUtil.parseForNode(
							doc.getDocumentElement(), "prop");
					Element newChild = doc.createElement("postils");
					doc.getDocumentElement().insertBefore(newChild, refChild);
				}

				stNode = DOMUtil.parseForNode(doc.getDocumentElement(),
						"postils");
				stNode.appendChild(elt);
			}
		}
	}

	public boolean hasPostil(String status) {
		try {
			if (doc == null)
				return false;
			Node node = DOMUtil.parseForNode(doc.getDocumentElement(), "postils");
			if (node == null || node.getChildNodes() == null)
				return false;
			NodeList eleList = node.getChildNodes();
			for (int i = 0; i < eleList.getLength(); i++) {
				Element element = (Element) eleList.item(i);
				if (element != null
						&& (status != null && status
								.equals(element.getAttribute("status"))))
					return true;
			}
		} catch (Exception ex) {
			System.out.print(ex.getMessage());
		}
		return false;
	}

	public void setOptions(String key, String xml, boolean append) {
		try {
			Element root = doc.getDocumentElement();
			Node obj = DOMUtil.parseForNode(root,
					"//textelement[prop/key/@id=\'" + key + "\']");
			if (obj != null) {
				((Element) obj).setAttribute("custom", "True");
				Node options = DOMUtil.parseForNode(obj, "options");
				if (options != null) {
					if (!append) {
						NodeList childs = DOMUtil.parseForNodeList(options,
								"option");
						int ln = childs.getLength();
						for (int i = ln - 1; i >= 0; i--) {
							options.removeChild(childs.item(i));
						}
					}
				} else {
					options = doc.createElement("options");
					obj.appendChild(options);
				}
				Document dataDoc = DOMUtil.parseForDoc(xml, "UTF-8");
				NodeList list = DOMUtil.parseForNodeList(dataDoc
						.getDocumentElement(), "option");
				for (int i = 0; i < list.getLength(); i++) {
					Element opt = (Element) list.item(i);
					String text = opt.getAttribute("text");
					String value = opt.getAttribute("value");
					Element operationNode = doc.createElement("option");
					operationNode.setAttribute("text", text);
					operationNode.setAttribute("value", value);
					operationNode.setAttribute("name", "");
					operationNode.setAttribute("type", "2");
					operationNode.setAttribute("optiontype", "");
					options.appendChild(operationNode);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void refreshDataSource(String key, String id, String data) {
		try {
			Document dataDoc = DOMUtil.parseForDoc(data, "UTF-8");
			if (dataDoc == null)
				return;
			NodeList list = null;
			if ("doc".equals(key)) {
				list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
						"//tablerow[prop/data]");
			}
			if ("ctl".equals(key)) {
				Node panel = DOMUtil.parseForNode(doc.getDocumentElement(),
						"//panel[prop/key/@id=\'" + id + "\']");
				list = DOMUtil.parseForNodeList(panel, ".//tablerow[prop/data]");
			}
			if (list == null)
				return;
			List<Table> tables = new ArrayList<Table>();
			for (int i = 0; list != null && i < list.getLength(); i++) {
				Element row = (Element) list.item(i);
				Element rowds = (Element) DOMUtil.parseForNode(row, "prop/data");
				String ds = "/" + rowds.getAttribute("datasource");
				Element matchNode = (Element) DOMUtil.parseForNode(dataDoc
						.getDocumentElement(), ds);
				if (matchNode != null) {
					Table table = new Table();
					Node tablenode = row.getParentNode();
					Node keyNode = DOMUtil
							.parseForNode(tablenode, "prop/key");
					String tablename = ((Element) keyNode).getAttribute("name");
					table.setTablename(tablename);
					table.initTable((Element) tablenode, doc);
					table.InitCols((Element) tablenode);
					if (!containsTable(tables, tablename))
						tables.add(table);
				}
			}
			for (Table t : tables) {
				t.refreshDataSource(dataDoc.getDocumentElement());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean containsTable(List<Table> list, String name) {
		for (Table t : list) {
			if (name.equals(t.getTablename()))
				return true;
		}
		return false;
	}

	public void fillTableData(String key, String xml, boolean replaced) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//table[prop/key/@id=\'" + key + "\']");
			if (obj == null)
				return;
			Table table = new Table();
			table.initTable((Element) obj, doc);
			if (replaced) {
				table.ResetData();
			}
			Node prop = DOMUtil.parseForNode(obj, "//key[@id=\'" + key + "\']");
			((Element) prop).setAttribute("visible", "True");
			Document dataDoc = DOMUtil.parseForDoc(xml, "UTF-8");
			NodeList list = DOMUtil.parseForNodeList(dataDoc
					.getDocumentElement(), "record");
			int n = list.getLength();
			Node node = null;
			int startIndex = table.getStartRowIndex();
			for (int i = 0; i < n; i++) {
				node = list.item(i);
				NodeList fieldlist = DOMUtil.parseForNodeList(node, "field");
				for (int j = 0; j < fieldlist.getLength(); j++) {
					Node field = fieldlist.item(j);
					String id = ((Element) field).getAttribute("id");
					String value = ((Element) field).getAttribute("value");
					table.SetCellByIndex(startIndex + i, id, value);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setContainerVisible(String key, boolean flag) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + key + "\']");
			if (obj == null)
				obj = DOMUtil.parseForNode(doc.getDocumentElement(),
						"//table[prop/key/@id=\'" + key + "\']");
			if (obj != null) {
				Node prop = DOMUtil.parseForNode(obj, "//key[@id=\'" + key
						+ "\']");
				((Element) prop).setAttribute("visible", String.valueOf(flag));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getPanelTextForm1(String key) {

		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//div[@id=\'" + key + "\']");
			if (obj != null) {
				String str = "";
				NodeList eleList = obj.getChildNodes();
				for (int i = 0; i < eleList.getLength(); i++) {
					Node node = eleList.item(i);
					if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
						if ("text".equals(node.getNodeName())) {

						}
						if ("span".equals(node.getNodeName())) {
							str += node.getTextContent();
						}
						if ("select".equals(node.getNodeName())) {
							str += ((Element) node).getAttribute("text");
						}
						if ("p".equals(node.getNodeName())) {
							str += node.getTextContent();
						}
					}

				}
				return str;

			}
			return "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";

	}

	public boolean setTplPaperType(String paperinfo) {

		try {

			Document doc_pap = DOMUtil.parseForDoc(paperinfo, "UTF-8");
			if (doc_pap == null)
				return false;
			Element papernode = doc_pap.getDocumentElement();
			if (papernode == null)
				return false;
			String ptype = papernode.getAttribute("papertype");

			Node pagesetting = DOMUtil.parseForNode(
					doc.getDocumentElement(), "prop/pagesetting");
			if ("".equals(ptype)) {
				return false;
			}
			String paperwidth = "";
			String paperheight = "";
			if ("A5".equals(ptype)) {
				paperwidth = "560";
				paperheight = "794";
			} else if ("A4".equals(ptype)) {
				paperwidth = "794";
				paperheight = "1123";
			} else {
				return false;
			}

			((Element) pagesetting).setAttribute("papertype", ptype);
			((Element) pagesetting).setAttribute("height", paperheight);
			((Element) pagesetting).setAttribute("width", paperwidth);

			((Element) pagesetting).setAttribute("footerheightCM",
					papernode.getAttribute("footerheightCM"));
			((Element) pagesetting).setAttribute("headerheightCM",
					papernode.getAttribute("headerheightCM"));

			((Element) pagesetting).setAttribute("topmarginCM", papernode
					.getAttribute("topmarginCM"));
			((Element) pagesetting).setAttribute("bottommarginCM", papernode
					.getAttribute("bottommarginCM"));
			((Element) pagesetting).setAttribute("rightmarginCM", papernode
					.getAttribute("rightmarginCM"));
			((Element) pagesetting).setAttribute("leftmarginCM", papernode
					.getAttribute("leftmarginCM"));

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setTplPaperType====" + e.getMessage());
			System.out.println("setTplPaperType====" + e.getMessage());
		}
		return false;

	}

	public String getPanelXML(String id, String encoding) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + id + "\']");
			String xml = DOMUtil.nodeToString(obj, "UTF-8");
			if (xml == null || xml == "") {
				return xml;
			}
			String replacexml = xml.replace(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			replacexml = replacexml.replace(
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
			replacexml = replacexml.trim();

			if (!("base64".equals(encoding))) {
				return replacexml;
			} else {
				return java.util.Base64.getEncoder().encodeToString(replacexml
						.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getPanelXMl====" + e.getMessage());
			System.out.println("getPanelXMl====" + e.getMessage());
		}
		return "";

	}

	public boolean loadPanelXML(String id, String xml, Boolean IsClear) {
		try {
			Node obj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + id + "\']");
			if (obj == null)
				return false;
			if (obj != null && IsClear) {
				NodeList list = ((Element) obj).getChildNodes();
				int size = list.getLength();
				if (size > 0) {
					Node node = null;
					for (int i = size - 1; i >= 0; i--) {
						node = list.item(i);
						String nodename = node.getNodeName();
						if ("paragraph".equals(nodename)
								|| "panel".equals(nodename)
								|| "table".equals(nodename)) {
							obj.removeChild(node);
							size--;
						}
					}
				}
			}
			NodeList list = ((Element) obj).getChildNodes();
			Node lastnode = list.item(list.getLength() - 1);

			Document panel = DOMUtil.parseForDoc(xml, "UTF-8");
			if (panel == null)
				return false;
			Element panelnode = panel.getDocumentElement();
			if (panelnode == null)
				return false;
			NodeList panellist = panelnode.getChildNodes();
			int size = panellist.getLength();
			if (size > 1) {
				Node node = null;
				for (int i = size - 1; i >= 0; i--) {
					node = panellist.item(i);
					String nodename = node.getNodeName();
					if ("paragraph".equals(nodename)
							|| "panel".equals(nodename)
							|| "table".equals(nodename)) {
						Node ele = doc.importNode(node, true);
						obj.insertBefore(ele, lastnode);
						lastnode = ele;
					}
				}
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getPanelXMl====" + e.getMessage());
			System.out.println("getPanelXMl====" + e.getMessage());
		}
		return false;
	}


	public boolean IsExistId(String id) {
		try {
			Element obj = (Element) DOMUtil.parseForNode(doc
					.getDocumentElement(), "//struct[@id=\'" + id + "\']");
			Element obj2 = (Element) DOMUtil.parseForNode(doc
					.getDocumentElement(), "//panel[@id=\'" + id + "\']");
			String str = "";
			if (obj != null)
				str = obj.getAttribute("id");
			if (obj2 != null)
				str = obj2.getAttribute("id");

			return str.equals(id);
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getPanelXMl====" + e.getMessage());
			System.out.println("getPanelXMl====" + e.getMessage());
		}
		return false;
	}

	public boolean setTplLineSpace(String linespace) {
		try {
			Integer.valueOf(linespace).intValue();

		} catch (Exception e) {
			e.printStackTrace();
			Log
					.info("setTplLineSpace---Integer.valueOf(" + linespace
							+ ")  ====" + e.getMessage());
			System.out.println("setTplLineSpace---Integer.valueOf("
					+ linespace + ")  ====" + e.getMessage());
			return false;
		}
		try {
			Node format = null;
			Node body = DOMUtil.parseForNode(doc.getDocumentElement(), "body");

			format = DOMUtil
					.parseForNode(doc.getDocumentElement(), "prop/format");
			((Element) format).setAttribute("linespace", linespace);

			NodeList paragraphlist = ((Element) body)
					.getElementsByTagName("paragraph");
			if (paragraphlist == null)
				return false;
			int size = paragraphlist.getLength();
			if (size >= 0) {
				Node paragraph = null;
				for (int i = 0; i < size; i++) {
					paragraph = paragraphlist.item(i);
					format = DOMUtil.parseForNode(paragraph, "prop/format");
					if (format == null) {
						return false;
					} else {
						((Element) format).setAttribute("linespace", linespace);
					}
				}

				return true;
			} else
				return false;

		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setTplLineSpace====" + e.getMessage());
			System.out.println("setTplLineSpace====" + e.getMessage());
			return false;
		}
	}

	public String getImageById(String id) {
		try {
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//objectelement[prop/key/@id=\'" + id + "\']");
			if (imageobj == null)
				return "";
			Node imagenode = DOMUtil.parseForNode(imageobj, "image");
			if (imagenode == null)
				return "";
			return imagenode.getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getElementTag(" + id + ")====" + e.getMessage());
			System.out.println("getElementTag(" + id + ")====" + e.getMessage());
			return "";
		}
	}

	public boolean setImageById(String id, String image) {
		try {
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//objectelement[prop/key/@id=\'" + id + "\']");
			if (imageobj == null)
				return false;
			Node imagenode = DOMUtil.parseForNode(imageobj, "image");
			if (imagenode == null) {
				imagenode = doc.createElement("image");
				imageobj.appendChild(imagenode);
			}
			imagenode.setTextContent(image);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setElementTag(" + id + "," + image + ")===="
					+ e.getMessage());
			System.out.println("setElementTag(" + id + "," + image + ")===="
					+ e.getMessage());
			return false;
		}
	}

	public String getElementTag(String id) {
		try {
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//objectelement[prop/key/@id=\'" + id + "\']");
			if (imageobj == null)
				return "";
			Node tagnode = DOMUtil.parseForNode(imageobj, "prop/tag");
			if (tagnode == null)
				return "";
			return tagnode.getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getElementTag(" + id + ")====" + e.getMessage());
			System.out.println("getElementTag(" + id + ")====" + e.getMessage());
			return "";
		}
	}

	public boolean setElementTag(String id, String tag) {
		try {
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//objectelement[prop/key/@id=\'" + id + "\']");
			if (imageobj == null)
				return false;

			Node tagnode = DOMUtil.parseForNode(imageobj, "prop/tag");
			if (tagnode != null) {
				tagnode.setTextContent(tag);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setElementTag(" + id + "," + tag + ")====" + e.getMessage());
			System.out.println("setElementTag(" + id + "," + tag + ")===="
					+ e.getMessage());
			return false;
		}
	}

	public boolean clearImage(String id) {
		try {
			Node imageobj = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//objectelement[prop/key/@id=\'" + id + "\']");
			if (imageobj == null)
				return false;
			Node tagnode = DOMUtil.parseForNode(imageobj, "prop/tag");
			if (tagnode != null) {
				tagnode.setTextContent("");
			}
			Node textnode = DOMUtil.parseForNode(imageobj, "text");
			if (textnode != null) {
				textnode.setTextContent("");
			}
			Node imagenode = DOMUtil.parseForNode(imageobj, "image");
			if (imagenode != null) {
				imagenode.setTextContent("");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("clearImage(" + id + ")====" + e.getMessage());
			System.out.println("clearImage(" + id + ")====" + e.getMessage());
		}
		return false;
	}

	public boolean setTplFont(String fontinfo) {
		try {
			Document doc_fon = DOMUtil.parseForDoc(fontinfo, "UTF-8");
			if (doc_fon == null)
				return false;
			Element fontnode = doc_fon.getDocumentElement();
			if (fontnode == null)
				return false;
			Element font = (Element) DOMUtil.parseForNode(doc
					.getDocumentElement(), "prop/font");
			font.setAttribute("name", fontnode.getAttribute("name"));
			font.setAttribute("size", fontnode.getAttribute("size"));
			font.setAttribute("color", fontnode.getAttribute("color"));
			font.setAttribute("bold", fontnode.getAttribute("bold"));
			font.setAttribute("italic", fontnode.getAttribute("italic"));
			font.setAttribute("underline", fontnode.getAttribute("underline"));
			font.setAttribute("strikeout", fontnode.getAttribute("strikeout"));
			font.setAttribute("sub", fontnode.getAttribute("sub"));
			font.setAttribute("sup", fontnode.getAttribute("sup"));
			font.setAttribute("bgcolor", fontnode.getAttribute("bgcolor"));

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setTplFont====" + e.getMessage());
			System.out.println("setTplFont====" + e.getMessage());
		}
		return false;

	}

	public boolean setPanelCanDelete(String id, String candelete) {
		try {
			Boolean.valueOf(candelete);
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setPanelCanDelete---Boolean.valueOf(" + candelete
					+ ")  ====" + e.getMessage());
			System.out.println("setPanelCanDelete---Boolean.valueOf("
					+ candelete + ")  ====" + e.getMessage());
			return false;
		}
		try {
			Node panel = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + id + "\']");
			Element style = (Element) DOMUtil.parseForNode(panel, "prop/style");
			if (style == null)
				return false;
			style.setAttribute("cannotdelete", candelete);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setPanelCanDelete====" + e.getMessage());
			System.out.println("setPanelCanDelete====" + e.getMessage());
		}
		return false;
	}

	public boolean setPanelEditRight(String id, String editright) {
		try {
			Node panel = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + id + "\']");
			Element style = (Element) DOMUtil.parseForNode(panel,
					"prop/editright");
			if (style == null)
				return false;
			style.setAttribute("value", editright);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setPanelEditRight====" + e.getMessage());
			System.out.println("setPanelEditRight====" + e.getMessage());
		}
		return false;
	}

	public boolean setPanelTitleFont(String id, String fontinfo) {
		try {
			Document doc_fon = DOMUtil.parseForDoc(fontinfo, "UTF-8");
			if (doc_fon == null)
				return false;
			Element fontnode = doc_fon.getDocumentElement();
			if (fontnode == null)
				return false;
			Node panel = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + id + "\']");
			Element font = (Element) DOMUtil.parseForNode(panel,
					"prop/title/font");
			if (font == null)
				return false;
			font.setAttribute("name", fontnode.getAttribute("name"));
			font.setAttribute("size", fontnode.getAttribute("size"));
			font.setAttribute("color", fontnode.getAttribute("color"));
			font.setAttribute("bold", fontnode.getAttribute("bold"));
			font.setAttribute("italic", fontnode.getAttribute("italic"));
			font.setAttribute("underline", fontnode.getAttribute("underline"));
			font.setAttribute("strikeout", fontnode.getAttribute("strikeout"));
			font.setAttribute("sub", fontnode.getAttribute("sub"));
			font.setAttribute("sup", fontnode.getAttribute("sup"));
			font.setAttribute("bgcolor", fontnode.getAttribute("bgcolor"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setPanelFont====" + e.getMessage());
			System.out.println("setPanelFont====" + e.getMessage());
		}
		return false;
	}

	public boolean refreshDataSource(String id, String data) {
		try {
			if (data.equals(""))
				return false;
			Node diagnosesPanel = DOMUtil.parseForNode(doc.getDocumentElement(),
					"//panel[prop/key/@id=\'" + id + "\']");
			clearGhosts(diagnosesPanel);
			resetDataSource(diagnosesPanel);
			Document diagnosesDoc = DOMUtil.parseForDoc(data, "UTF-8");
			if (diagnosesDoc == null)
				return false;
			Element diagnosesnode = diagnosesDoc.getDocumentElement();
			if (diagnosesnode == null)
				return false;
			if (isDataSource(diagnosesPanel) && isContainer(diagnosesPanel))
				refreshContainerDataSource(diagnosesPanel, diagnosesnode);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("refreshDataSource(" + id + "," + data + ")====" + e
					.getMessage());
			System.out.println("refreshDataSource(" + id + "," + data + ")===="
					+ e.getMessage());
		}
		return false;
	}

	public boolean clearGhosts(Node container) {
		try {
			if (container == null)
				return false;

			String nodename = container.getNodeName();

			if ("panel".equals(nodename) || "tablerow".equals(nodename)) {
				Node key = DOMUtil.parseForNode(container, "prop/key");

				String ghost = ((Element) key).getAttribute("ghost");
				if (ghost != null && "true".equals(ghost.toLowerCase())) {
					container.getParentNode()
							.removeChild(container);
				} else {
					NodeList list = container.getChildNodes();
					if (list == null || list.getLength() <= 1)
						return true;
					int size = list.getLength();
					for (int i = 0; i < size; i++) {
						clearGhosts(list.item(i));
					}
				}

			} else {
				NodeList list = container.getChildNodes();
				if (list == null || list.getLength() <= 1)
					return true;
				int size = list.getLength();
				for (int i = 0; i < size; i++) {
					clearGhosts(list.item(i));
				}

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("clearGhosts====" + e.getMessage());
			System.out.println("clearGhosts====" + e.getMessage());
		}
		return false;
	}

	public boolean resetDataSource(Node container) {
		try {
			if (container == null)
				return false;
			String nodename = container.getNodeName();
			if ("paragraph".equals(nodename)) {
				NodeList list = container.getChildNodes();
				if (list == null || list.getLength() <= 1)
					return true;
				int size = list.getLength();
				for (int i = 0; i < size; i++) {
					Node range = list.item(i);
					if (range != null && "textelement".equals(range.getNodeName()))
						if ("textbox".equals(((Element) range).getAttribute("type"))) {
							Element data = (Element) DOMUtil.parseForNode(
									range, "prop/data");
							if (data != null
									&& !"".equals(data.getAttribute("datasource"))) {
								String defaulttext = ((Element) range)
										.getAttribute("defaulttext");

								Node text = DOMUtil.parseForNode(range, "text");
								if (defaulttext != null
										&& !defaulttext.trim().equals("")) {
									text.setTextContent(defaulttext);
								} else {
									text.setTextContent("       ");
								}
								Node key = DOMUtil.parseForNode(range, "prop/key");
								((Element) key).setAttribute("visible", "True");



								((Element) range).setAttribute("ischanged",
										"False");
								((Element) range).setAttribute(
										"preProcessingText", "");
							}
						}
					if (range != null && "objectelement".equals(range.getNodeName()))
						if ("tooth".equals(((Element) range).getAttribute("type"))) {
							Element data = (Element) DOMUtil.parseForNode(
									range, "prop/data");
							if (data != null
									&& !"".equals(data.getAttribute("datasource"))) {

								((Element) range).setAttribute("leftup", "");
								((Element) range).setAttribute("rightup", "");
								((Element) range).setAttribute("leftdown", "");
								((Element) range).setAttribute("rightdown", "");
								Node key = DOMUtil.parseForNode(range, "prop/key");
								((Element) key).setAttribute("visible", "True");

							}
						}
				}
				return true;
			} else {
				NodeList list = container.getChildNodes();
				if (list == null || list.getLength() <= 1)
					return true;
				int size = list.getLength();
				for (int i = 0; i < size; i++) {
					Node xcontainer = list.item(i);
					if (xcontainer != null && "panel".equals(xcontainer.getNodeName())) {
						Element style = (Element) DOMUtil.parseForNode(
								xcontainer, "prop/style");
						style.setAttribute("dsloaded", "False");
						if (style.getAttribute("visiblebyds") != null) {
							if ("true".equals(style.getAttribute("visiblebyds")
									.toLowerCase())) {
								Node key = DOMUtil.parseForNode(xcontainer,
										"prop/key");
								((Element) key).setAttribute("visible", "True");
							}
						}

					}
					if (isContainer(xcontainer)) {
						resetDataSource(xcontainer);
					}

				}

				return true;
			}

		} catch (Exception e) {

		}
		return false;
	}

	public boolean refreshContainerDataSource(Node container,
			Node ownerElement) {
		boolean result = false;
		boolean loaded = false;
		try {
			if (isDataSource(container)) {
				Node node = findDSElement(ownerElement, container);
				if (node != null) {
					if (container != null && "panel".equals(container.getNodeName())) {
						loaded = refreshPanelDataSource(container, node);
						Element style = (Element) DOMUtil.parseForNode(
								container, "prop/style");
						style.setAttribute("dsloaded", "True");
					}
					if (loaded)
						result = true;


				} else {
					if (container != null && "panel".equals(container.getNodeName())) {
						Element style = (Element) DOMUtil.parseForNode(
								container, "prop/style");
						style.setAttribute("dsloaded", "False");
					}
					NodeList list = container.getChildNodes();
					if (list != null && list.getLength() > 0) {
						int size = list.getLength();
						for (int i = 0; i < size; i++) {
							if (isContainer(list.item(i))) {
								loaded = refreshContainerDataSource(list.item(i),
										ownerElement);
								if (loaded)
									result = true;
							}
						}

						if (result && container != null && "panel".equals(container.getNodeName())) {
							Element style = (Element) DOMUtil.parseForNode(
									container, "prop/style");
							style.setAttribute("dsloaded", "True");
						}
					}
				}

			} else {
				if (container != null && "paragraph".equals(container.getNodeName())) {
					NodeList list = container.getChildNodes();
					if (list != null && list.getLength() > 0) {
						int size = list.getLength();
						for (int i = 0; i < size; i++) {
							Node range = list.item(i);
							if (isContainer(range)) {
								Node node = findDSElement(ownerElement, range);
								if (node != null) {
									if (loaded)
										result = true;
								} else {
									if (container != null
											&& "panel".equals(container.getNodeName())) {
										Element style = (Element) DOMUtil
												.parseForNode(container,
														"prop/style");
										style.setAttribute("dsloaded", "False");
									}
								}
							}

						}
						return result;
					}
				} else {
					NodeList list = container.getChildNodes();
					if (list != null && list.getLength() > 0) {
						int size = list.getLength();
						for (int i = 0; i < size; i++) {
							if (isContainer(list.item(i))) {
								loaded = refreshContainerDataSource(list.item(i),
										ownerElement);
							}
							if (loaded)
								result = true;
						}
						return result;
					}

				}

			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("refreshContainerDataSource====" + e.getMessage());
			System.out.println("refreshContainerDataSource====" + e.getMessage());
			return false;
		}

	}

	public Node findDSElement(Node ownerElement, Node dsObject) {
		try {
			if (dsObject == null)
				return null;
			Element data = (Element) DOMUtil.parseForNode(dsObject, "prop/data");
			if (data == null)
				return null;
			String datasource = data.getAttribute("datasource");
			if ("".equals(datasource))
				return null;
			if (datasource.contains("/"))
				return null;

			NodeList list = ownerElement.getChildNodes();
			if (list != null && list.getLength() > 0) {
				int size = list.getLength();
				for (int i = 0; i < size; i++) {
					Node node = list.item(i);
					if ((node != null) && (datasource.equals(node.getNodeName()))) {
						return node;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("findDSElement====" + e.getMessage());
			System.out.println("findDSElement====" + e.getMessage());
		}
		return null;
	}

	public boolean isDataSource(Node node) {
		boolean flag = false;
		if (node != null) {
			String nodename = node.getNodeName();
			if ("panel".equals(nodename))
				flag = true;
			if ("tablecell".equals(nodename))
				flag = true;
			if ("tablerow".equals(nodename))
				flag = true;
			if ("textelement".equals(nodename))
				if ("textbox".equals(((Element) node).getAttribute("type")))
					flag = true;
			if ("objectelement".equals(nodename))
				if ("tooth".equals(((Element) node).getAttribute("type")))
					flag = true;

		}
		return flag;
	}

	public boolean isContainer(Node node) {
		boolean flag = false;
		if (node != null) {
			String nodename = node.getNodeName();
			if ("panel".equals(nodename))
				flag = true;
			if ("tablecell".equals(nodename))
				flag = true;
			if ("tablerow".equals(nodename))
				flag = true;
			if ("table".equals(nodename))
				flag = true;
			if ("paragraph".equals(nodename))
				flag = true;

		}
		return flag;
	}

	public boolean refreshPanelDataSource(Node panelNode, Node element) {
		try {
			boolean ischilddiag = false;
			int indexforchilddiag = 0;
			String prefixforchilddiag = "";
			boolean isfirstchilddiag = false;
			int indexfordiag = 0;
			String[] childindexarr = null;
			String childindex = "\u2460&\u2461&\u2462&\u2463&\u2464&\u2465&\u2466&\u2467&\u2468&\u2469&\u246A&\u246B&\u246C&\u246D&\u246E&\u246F&\u2470&\u2471&\u2472&\u2473";
			String elementName = element.getNodeName();


			Element data = (Element) DOMUtil.parseForNode(panelNode, "prop/data");
			if (data == null)
				return false;
			String datasource = data.getAttribute("datasource");
			String childdiagindex = data.getAttribute("childdiagindex");
			String diagindex = data.getAttribute("");
			Integer maxcount = Integer.valueOf(data.getAttribute("maxcount"));
			if (elementName == null || datasource == null
					|| childdiagindex == null || diagindex == null
					|| maxcount == null) {
				return false;
			}


			if ("diagnoses".equals(elementName)) {
				if ("diagnoses".equals(datasource)) {
					if (childdiagindex.startsWith("\u2460")) {
						childindex = "\u2460&\u2461&\u2462&\u2463&\u2464&\u2465&\u2466&\u2467&\u2468&\u2469&\u246A&\u246B&\u246C&\u246D&\u246E&\u246F&\u2470&\u2471&\u2472&\u2473";
					} else if (childdiagindex.startsWith("1.")) {
						childindex = "1.&2.&3.&4.&5.&6.&7.&8.&9.&10.&11.&12.&13.&14.&15.&16.&17.&18.&19.&20.";
					} else if (childdiagindex.startsWith("1\u3001")) {
						childindex = "1\u3001&2\u3001&3\u3001&4\u3001&5\u3001&6\u3001&7\u3001&8\u3001&9\u3001&10\u3001&11\u3001&12\u3001&13\u3001&14\u3001&15\u3001&16\u3001&17\u3001&18\u3001&19\u3001&20\u3001";
					} else if (childdiagindex.startsWith("1)")) {
						childindex = "1)&2)&3)&4)&5)&6)&7)&8)&9)&10)&11)&12)&13)&14)&15)&16)&17)&18)&19)&20)";
					} else if (childdiagindex.startsWith("1")) {
						childindex = "1&2&3&4&5&6&7&8&9&10&11&12&13&14&15&16&17&18&19&20";
					} else if (childdiagindex.startsWith("\u2474")) {
						childindex = "\u2474&\u2475&\u2476&\u2477&\u2478&\u2479&\u247A&\u247B&\u247C&\u247D&\u247E&\u247F&\u2480&\u2481&\u2482&\u2483&\u2484&\u2485&\u2486&\u2487";
					} else if (childdiagindex.startsWith("\u2160")) {
						childindex = "\u2160&\u2161&\u2162&\u2163&\u2164&\u2165&\u2166&\u2167&\u2168&\u2169&\u216A&\u216B&XIII&XIV&XV&XVI&XVII&XVIII&XIX&XX";
					}
					childindexarr = childindex.split("&");
				}
			}

			if (datasource.equals(elementName)) {
				Element style = (Element) DOMUtil.parseForNode(panelNode,
						"prop/style");
				style.setAttribute("dsloaded", "True");

				if ("diagnoses".equals(elementName)) {
					if ("diagnoses".equals(datasource)) {
						if (!"".equals(diagindex)) {
							diagindex.substring(0, diagindex.length() - 1);
						}
					}
				} else
					indexfordiag = 0;

				NodeList list = DOMUtil
						.parseForNodeList(element, "record");
				if (list == null || list.getLength() <= 0) {
					refreshDataSource(panelNode, element);

				} else {
					Node oldPanel = panelNode.cloneNode(true);
					Element key = (Element) DOMUtil.parseForNode(oldPanel,
							"prop/key");
					key.setAttribute("ghost", "True");
					key.setAttribute("ghostsource", key.getAttribute("id"));

					ArrayList<Node> clonePanels = new ArrayList<Node>();
					for (int i = 0; i < list.getLength(); i++) {
						if (maxcount.intValue() <= 0 || i <= maxcount.intValue() - 1) {
							Node record = list.item(i);
							Node recordElement = record;

							if ("diagnoses".equals(elementName)) {
								if ("diagnoses".equals(datasource)) {
									Node indentation = DOMUtil.parseForNode(
											recordElement, "indentation");
									if (indentation != null) {
										if ("0".equals(indentation.getTextContent())) {
											ischilddiag = false;
											indexforchilddiag = 0;
											isfirstchilddiag = false;
											if (!"".equals(diagindex)) {
												if (i == 0) {
													indexfordiag = 1;
												} else {
													indexfordiag++;
												}
											}
										} else {
											ischilddiag = true;
											Node indentTimes = DOMUtil
													.parseForNode(recordElement,
															"indentTimes");
											if (indentTimes != null) {
												if ("2".equals(indentTimes
														.getTextContent())) {
													isfirstchilddiag = true;
												} else {
													isfirstchilddiag = false;
												}
											}

											if (!"".equals(childdiagindex)) {
												if ((isfirstchilddiag == true)) {
													prefixforchilddiag = childindexarr[indexforchilddiag];
													indexforchilddiag += 1;
												}
											}
										}
									}

								}
							}

							if (i == 0) {
								refreshDataSource(panelNode, recordElement);
							} else {
								Node clonePanel = oldPanel.cloneNode(true);
								Element clonekey = (Element) DOMUtil
										.parseForNode(clonePanel, "prop/key");
								clonekey.setAttribute("ghost", "True");
								clonekey.setAttribute("ghostsource", key
										.getAttribute("id"));
								clonekey.setAttribute("id", DOMUtil
										.getRandomGUID(false));
								clonekey.setAttribute("name", clonekey
										.getAttribute("id"));
								Element clonetitle = (Element) DOMUtil
										.parseForNode(clonePanel, "prop/title");
								System.out
										.println(DOMUtil.nodeToString(clonePanel,
												"utf-8"));
								clonetitle.setAttribute("visible", "False");
								clonePanels.add(clonePanel);
								panelNode.getParentNode().appendChild(clonePanel);
								refreshDataSource(clonePanel, recordElement);
							}
						}
					}
				}

				style = (Element) DOMUtil.parseForNode(panelNode,
						"prop/style");
				style.setAttribute("dsloaded", "True");

				return true;
			} else {
				Element style = (Element) DOMUtil.parseForNode(panelNode,
						"prop/style");
				style.setAttribute("dsloaded", "False");

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("refreshPanelDataSource====" + e.getMessage());
			System.out.println("refreshPanelDataSource====" + e.getMessage());
		}
		return false;
	}

	public boolean refreshDataSource(Node panel, Node element) {
		try {
			boolean result = false;
			NodeList list = panel.getChildNodes();
			if (list == null || list.getLength() <= 0)
				return result;

			int size = list.getLength();
			for (int i = 0; i < size; i++) {
				Node node = list.item(i);
				if (isDataSource(node)) {

					if (DataSourceLoad(node, element)) {
						Element style = (Element) DOMUtil.parseForNode(node,
								"prop/style");
						style.setAttribute("dsloaded", "True");

						result = true;
					}

				} else {
					if ("paragraph".equals(node.getNodeName())) {
						NodeList list2 = node.getChildNodes();
						if (list2 != null && list2.getLength() > 0) {
							int size2 = list2.getLength();
							for (int j = 0; j < size2; j++) {
								Node node2 = list2.item(j);
								if (isDataSource(node2)) {
									if (DataSourceLoad(node2, element)) {
										Element style = (Element) DOMUtil
												.parseForNode(node2, "prop/style");
										if (style != null) {
											style.setAttribute("dsloaded",
													"True");
										}
										result = true;
									}

								}
							}

						}

					}
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("refreshDataSource(Node panelNode,Node element)===="
					+ e.getMessage());
			System.out.println("refreshDataSource(Node panelNode,Node element)===="
					+ e.getMessage());
		}
		return false;

	}

	public boolean DataSourceLoad(Node ds, Node element) {
		try {
			boolean result = false;
			Element data = (Element) DOMUtil.parseForNode(ds, "prop/data");
			if (data == null)
				return false;
			String datasource = data.getAttribute("datasource");
			NodeList list = element.getChildNodes();
			if (datasource == null || list == null || list.getLength() <= 0)
				return result;
			int size = list.getLength();
			for (int i = 0; i < size; i++) {
				Node node = list.item(i);
				if (node != null && node.getNodeName().equals(datasource)) {
					if ("panel".equals(ds.getNodeName())
							&& refreshPanelDataSource(ds, node)) {

						result = true;
					}
					if ("textelement".equals(ds.getNodeName()))
						if ("textbox".equals(((Element) ds).getAttribute("type")))
							if (refreshTextDataSource(ds, node))
								result = true;
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("DataSourceLoad====" + e.getMessage());
			System.out.println("DataSourceLoad====" + e.getMessage());
		}
		return false;
	}

	public boolean refreshTextDataSource(Node textNode, Node element) {

		try {
			boolean result = false;
			String textcontext = "";
			if (element == null)
				return false;

			Element data = (Element) DOMUtil.parseForNode(textNode, "prop/data");
			Node text = DOMUtil.parseForNode(textNode, "text");
			if (data == null && text != null)
				return false;
			String datasource = data.getAttribute("datasource");
			String indent = data.getAttribute("indent");
			textcontext = text.getTextContent();
			String ischanged = ((Element) textNode).getAttribute("ischanged");
			String boolAllowSubOrSup = ((Element) textNode)
					.getAttribute("boolAllowSubOrSup");
			int indenttimes = 0;
			try {
				indenttimes = Integer.valueOf(((Element) textNode)
						.getAttribute("indenttimes"));
			} catch (Exception ex) {
				indenttimes = 0;
			}

			if (datasource != null && (datasource.equals(element.getNodeName()))) {
				if (!"".equals(textcontext) && Boolean.valueOf(ischanged)) {
					if (!Boolean.valueOf(indent)) {
						textcontext = textcontext + element.getTextContent();
					} else {
						if (textcontext.startsWith("&")) {
							textcontext = textcontext.replace('&', ' ');
							textcontext += element.getTextContent();
						} else
							textcontext+=element.getTextContent();
					}
				} else {
					if (Boolean.valueOf(boolAllowSubOrSup))
						textcontext = element.getTextContent();
					else
						textcontext = element.getTextContent().trim();
				}
				result = true;
			} else if ("indentTimes".equals(element.getNodeName())
					&& Boolean.valueOf(indent)) {
				String val = textcontext;
				for (int i = 0; i < indenttimes; i++) {
					val = indenttimes + val;
				}
				textcontext = val;
			}

			text.setTextContent(textcontext);
			((Element) textNode).setAttribute("ischanged", "True");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("refreshTextDataSource====" + e.getMessage());
			System.out.println("refreshTextDataSource====" + e.getMessage());
		}
		return false;

	}

	public boolean setNewPage(boolean flag) {
		try {
			Element paragraph = (Element) DOMUtil.parseForNode(doc
					.getDocumentElement(), "body//paragraph");
			if (paragraph != null) {
				if (flag) {
					paragraph.setAttribute("newpage", "1");
				} else
					paragraph.setAttribute("newpage", "0");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("DataSourceLoad====" + e.getMessage());
			System.out.println("DataSourceLoad====" + e.getMessage());
		}

		return false;
	}

	public boolean reviseTemplateStyle(String newtpl, String tplid) {
		Document newdoc = null;
		try {
			newdoc = DOMUtil.parseForDoc(newtpl, "UTF-8");
			Node cont = DOMUtil.parseForNode(newdoc.getDocumentElement(),
					"content");
			String newtype = newdoc.getDocumentElement().getAttribute("type");
			if (cont != null) {
				String text = cont.getTextContent();
				encoding = ((Element) cont).getAttribute("encoding");
				if (encoding != null && encoding != ""
						&& "utf-8".equals(encoding.toLowerCase()))
					encoding = "utf-8";
				else
					encoding = "gbk";
				HtZip zip = new HtZip();
				text = zip.unCompressSevenzip(text, encoding);
				if (newtype != null && newtype.equals("1")) {
					Document newstructhtroot = DOMUtil.parseForDoc(text, "UTF-8");
					Element elehtroot = newstructhtroot.getDocumentElement();
					Node datacase = DOMUtil.parseForNode(elehtroot,
							"Record/Data/CASE_DATA");
					text = datacase.getTextContent();
				}
				text = text.replace("&#xB", "");
				newdoc = DOMUtil.parseForDoc(text, "UTF-8");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("LoadNewTpl" + ex.toString());
			Log.info("LoadNewTpl" + ex.toString());
		}
		if (newdoc == null || doc == null)
			return false;
		try {
			NodeList list = DOMUtil.parseForNodeList(doc.getDocumentElement(),
					"//*[prop/data/@table!='' and prop/data/@field!='']");
			if (list == null || list.getLength() <= 0)
				return true;

			int n = list.getLength();
			Node oldnode = null;
			for (int i = 0; i < n; i++) {
				oldnode = list.item(i);
				if (oldnode != null)
					if (oldnode.getNodeType() == Node.ELEMENT_NODE) {
						String id = ((Element) DOMUtil.parseForNode(
								oldnode, "prop/key")).getAttribute("id");
						Node newnode = DOMUtil
								.parseForNode(newdoc.getDocumentElement(),
										"//*[prop/key/@id='" + id + "']");
						if (newnode == null)
							continue;
						if (((Element) oldnode).getAttribute("defaulttext") != null) {
							if (((Element) oldnode).getAttribute("defaulttext") != ((Element) newnode)
									.getAttribute("defaulttext")) {
								((Element) oldnode).setAttribute("defaulttext",
										((Element) newnode).getAttribute("defaulttext"));
								((Element) oldnode).setAttribute("isPrintDefaultText",
										((Element) newnode).getAttribute("isPrintDefaultText"));
							}
						}

						Node newdata = DOMUtil.parseForNode(newnode,
								"prop/data");
						Node olddata = DOMUtil.parseForNode(oldnode,
								"prop/data");
						if (newdata != null && olddata != null) {
							if (((Element) olddata).getAttribute("isrefresh") != null) {
								if (((Element) olddata).getAttribute("isrefresh") != ((Element) newdata)
										.getAttribute("isrefresh")) {
									((Element) olddata).setAttribute("isrefresh",
											((Element) newdata).getAttribute("isrefresh"));
								}
							}
						}
					}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("setAttributeByNewTpl====" + e.getMessage());
			System.out.println("setAttributeByNewTpl====" + e.getMessage());
		}
		return false;
	}

	public String getPanelsXML(String keys) {
		String replacexml = "";
		String[] list = keys.split(",");
		if (list.length > 0) {

			String str = "";
			str += "<panels>\r\n";
			for (String key : list) {
				replacexml = this.getPanelXML(key, "");
				str += replacexml;
				str += "\r\n";
			}
			str += "</panels>";
			return str;
		}
		return "";
	}

	public String getPanelStructures() {
		try {
			NodeList panelList = DOMUtil.parseForNodeList(doc
					.getDocumentElement(), "//panels/panel[@isimport='True']");
			if (panelList.getLength() == 0) {
				panelList = DOMUtil.parseForNodeList(doc.getDocumentElement(),
						"//structs/struct[@isimport='True']");
				if (panelList.getLength() == 0) {
					return null;
				}
			}
			String str = "";
			String tit = "";
			String id = "";
			str += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<panels>\r\n";
			for (int i = 0; i < panelList.getLength(); i++) {
				Node panel = panelList.item(i);
				tit = ((Element) panel).getAttribute("title");
				id = ((Element) panel).getAttribute("id");
				str += "<panel title='" + tit + "' id='" + id + "'/>\r\n";
			}
			str += "</panels>";
			return str;
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getPanelStructures()====" + e.getMessage());
			System.out.println("getPanelStructures()====" + e.getMessage());
		}
		return "";
	}

	public String getPanelModifyTimeById(String id) {
		if (id.trim() == "")
			return "";
		try {
			Node panel = DOMUtil
					.parseForNode(
							doc.getDocumentElement(),
							"//panels/panel[@id='" + id.trim() + "']");
			if (panel == null)
				return null;
			return ((Element) panel).getAttribute("modifiedtime");
		} catch (Exception e) {
			e.printStackTrace();
			Log.info("getPanelStructures()====" + e.getMessage());
			System.out.println("getPanelStructures()====" + e.getMessage());
		}
		return "";
	}

	public Boolean initFoot() {
		try {
			Node footer = DOMUtil.parseForNode(doc.getDocumentElement(), "//footer");
			Node paragraph = DOMUtil.parseForNode(footer,
					"paragraph");
			Node panel = DOMUtil.parseForNode(footer, "panel");
			Node table = DOMUtil.parseForNode(footer, "table");

			if (paragraph == null && panel == null && table == null) {
				Element p = doc.createElement("paragraph");
				footer.appendChild(p);
				p.setAttribute("isPrint", "True");
				p.setAttribute("isprintbychecked", "False");

				Element prop = doc.createElement("prop");
				p.appendChild(prop);

				Element key = doc.createElement("key");
				key.setAttribute("id", "footerNewParagraph");
				key.setAttribute("invisibleprint", "False");
				key.setAttribute("isedit", "False");
				key.setAttribute("logicalidpath", "");
				key.setAttribute("logicalnamepath", "");
				key.setAttribute("name", "5A094C9F6F864F109A24436717173F5C");
				key.setAttribute("underline", "0");
				key.setAttribute("visible", "True");
				key.setAttribute("controlid", "");

				Element editright = doc.createElement("editright");
				editright.setAttribute("value", "7");

				Element transform = doc.createElement("transform");
				transform.setAttribute("istohtml", "True");

				Element format = doc.createElement("format");
				format.setAttribute("align", "Left");
				format.setAttribute("linespacemode", "One");
				format.setAttribute("linespace", "1");
				format.setAttribute("firstindent", "0");
				format.setAttribute("leftindent", "0");
				format.setAttribute("rightindent", "0");
				format.setAttribute("left", "0");

				prop.appendChild(key);
				prop.appendChild(editright);
				prop.appendChild(transform);
				prop.appendChild(format);

			}
			return true;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

		return false;
	}
}
