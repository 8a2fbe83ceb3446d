/*
 * Reads security.xml and turns it into plain collections. readXml loads the file, from the working
 * directory if present, otherwise from the classpath, and returns it as an XML string. xmltoList
 * parses that string and passes each child of the root element, re-serialized, to xmltoMap.
 * xmltoMap maps each child's element name to its text. Errors are logged rather than thrown, so
 * callers must handle an empty string or a null result.
 */
package com.lordavex.security.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * xml转换工具
 * */
public class XmlConverUtil {
	private static Logger log = Logger.getLogger(XmlConverUtil.class);
	
	/*
	 * 将xml转为List<Map<String, String>> list
	 * */
	public static List xmltoList(){
		// The file is re-read on every call; nothing is cached.
		String xml = readXml();
		try{
			List<Map> list = new ArrayList<Map>();											//声明list 
			// An unparseable string, such as the empty one readXml returns on failure, throws here
			// and makes the method return null.
			Document document = DocumentHelper.parseText(xml);      						//将字符串转为XML
			Element nodesElement = document.getRootElement();					    		//获取根节点
			List nodes = nodesElement.elements();                   						//获取根节点下所有节点
	        for (Iterator its = nodes.iterator(); its.hasNext();) { 
				Element nodeElement = (Element) its.next(); 								//获取节点
				// For example, <rules><rule><a>1</a><b>2</b></rule></rules> yields one map {a=1,
				// b=2}. If xmltoMap fails, a null entry is added.
				Map map = xmltoMap(nodeElement.asXML());									//调用转换Map的方法并接收转好的map
				list.add(map);																//添加map到list中
				// Nulling these locals only drops references; the returned list is unaffected.
				map = null;
			}
			nodes = null;
			nodesElement = null;
			document = null;
			
			return list;
		}catch (Exception e) {
			log.error("error", e);
		}
		return null;
	}
	
	/*
	 * 将xml转为Map集合
	 * */
	public static Map xmltoMap(String xml){
		try{
			// A HashMap keeps no element order. When child names repeat, the last one wins:
			// <r><a>1</a><a>2</a></r> gives {a=2}.
			Map map = new HashMap();
			Document document = DocumentHelper.parseText(xml);      //将字符串转为XML
			Element nodeElement = document.getRootElement();        //获取根节点
			List node = nodeElement.elements();                     //获取根节点下所有节点
	        for (Iterator it = node.iterator(); it.hasNext();) {    //遍历
				Element elm = (Element) it.next();								//获取节点
				// getStringValue joins the text of all descendants, so a nested child such as
				// <a><x>1</x><y>2</y></a> maps to "12".
				map.put(elm.getName(), elm.getStringValue());					//添加到节点到map中
                elm = null;	
			}
			node = null;
			nodeElement = null;
			document = null;
			
			return map;
		}catch (Exception e) {
			log.error("error", e);
		}
		return null;
	}
	
	/*
	 * 读取xml并转为为string
	 * */
	public static String readXml(){
		String xml = "";
		String fileName = "security.xml";
		SAXReader reader = new SAXReader();
		// The file name is repeated here; both literals must change together.
		File config_file_path = new File("security.xml");
		InputStream in = null;
		
		try{
			// A file in the working directory overrides a classpath resource of the same name.
			if (config_file_path.exists()) {
				in = new FileInputStream(fileName);
			} else {
				in = XmlConverUtil.class.getClassLoader()
						.getResourceAsStream(fileName);
			}
			try {
				// Parsing and then re-serializing turns the file into a string that
				// DocumentHelper.parseText can read again.
				Document document = reader.read(in);
				xml = document.asXML();
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}catch (Exception e) {
			log.error("error", e);
		}
		// On any exception the result is still the empty string it started as.
		return xml;
	}
	
}
