/*
 * Converts XML between DOM trees, nested maps and serialized text. The parse methods build a
 * Document from a URL connection, a stream or a file. getHashtablForDocument then walks the root's
 * children through makeHashtableValue, which recursively turns each element into a string, a map
 * or a list of maps and stores it in the shared retHt table. The element helpers find and append
 * children by name, and createDocumentForAddress uses them to add id and address records to a
 * parsed document. createXmlForAddress writes a list of maps directly to XML text. Because retHt
 * belongs to the instance, repeated getHashtablForDocument calls on one XmlUtil merge into the
 * same table.
 */
package kr.co.wa1004.edrington.Util;

import android.util.Xml;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.wa1004.edrington.Common.CommonConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtil {
	
	/**
	 * Path separator for getChildElement, so "a#b#c" descends three levels; split treats "#" as a
	 * literal character.
	 */
	public final String StringParse = "#";
	
	/**
	 * Collects every result of getHashtablForDocument for this instance; a later element with the
	 * same name overwrites an earlier key.
	 */
	Hashtable retHt;
	
	public XmlUtil(){
		retHt = new Hashtable();
	}
	/**
	 * url을 받아 xml 파싱
	 * 
	 * @param String _url 
	 * @return Document
	 * @throws Exception 
	 */
	public Document parseForUrl(String _url) throws Exception {
		URL url = new URL(_url);
		URLConnection uc = url.openConnection();
		// Both connect and read use the same limit, so a stalled server raises an exception
		// instead of blocking the caller indefinitely.
		uc.setConnectTimeout(CommonConstants.SOCKET_TIME_OUT);
		uc.setReadTimeout(CommonConstants.SOCKET_TIME_OUT);
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
		DocumentBuilder builder = factory.newDocumentBuilder();  
		Document doc = builder.parse(uc.getInputStream());
		return doc;
	}
	
	/**
	 * @param InputStream 
	 * @return Document
	 * @throws Exception 
	 */
	public Document parse(InputStream urlPar) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
		DocumentBuilder builder = factory.newDocumentBuilder();  
		factory.setNamespaceAware(true);
		Document doc = builder.parse(urlPar);
		return doc;
	}

	/**
	 * @param String 
	 * @return Document
	 * @throws Exception 
	 */
	public Document parse(String filePath) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
		DocumentBuilder builder = factory.newDocumentBuilder();  
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		Document doc = builder.parse(new File(filePath));
		return doc;
	}
	
	/**
	 * @param File 
	 * @return Document
	 * @throws Exception 
	 */
	public Document parse(File filePath) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
		DocumentBuilder builder = factory.newDocumentBuilder();  
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		Document doc = builder.parse(filePath);
		return doc;
	}
	
	
	/**
	 * Element를 받아 String 형태로 값을 리턴함.
	 * @param Node 
	 * @return String
	 */
	public String getNodeValue(Node node){
		// Returns the empty string when the first child is not text, for example an element that
		// holds only nested elements or nothing at all (a null child fails instanceof); a
		// non-Element node fails the cast.
		String retVal = new String();
		
		if (((Element) node).getFirstChild() instanceof Text){
			retVal = ((Text)((Element) node).getFirstChild()).getData();
		}
		return retVal;
	}
	
	
	/**
	 * Branches are tried in order: description and info1 keep only their leading text; childless
	 * elements become ""; list names become a list of maps; "items" does the same; elements with
	 * several or non-text children become a flat map; anything left is a single text value.
	 */
	protected void makeHashtableValue(Node node, Map ht){
		String nodeName = node.getNodeName();
		node.getAttributes();
		// Whitespace text nodes between elements are skipped so they never become "#text" keys.
		if(!"#text".equals(nodeName)){
			int childCnt = node.getChildNodes().getLength();
			if ("description".equals(nodeName)) {
				ht.put(node.getNodeName(),
						getNodeValue(node));
			}
			else if("info1".equals(nodeName)){
				ht.put(node.getNodeName(),
						getNodeValue(node));
			}else if(childCnt  == 0) {
				ht.put(node.getNodeName(),  "");
			} else if (CommonConstants.XML_LIST_ELEMENT_KEY_NAME.indexOf(nodeName) >= 0) {
				NodeList TableNodeList = ((Element) node).getChildNodes();
				ArrayList<Map> arrayListMap = new ArrayList<Map>();
				for (int j = 0; j < TableNodeList.getLength(); j++) {
					try {
						Node tableNode = TableNodeList.item(j);
						String tableNodeName = tableNode.getNodeName();
						// Only children with the map-name constant become list entries, and their
						// children recurse through this method, so entries can themselves hold
						// lists or maps.
						if(CommonConstants.XML_LIST_ELEMENT_KEY_MAP_NAME.equals(tableNodeName)){
							Map map = new Hashtable();
							NodeList entryNodeList = ((Element) tableNode).getChildNodes();
							for (int k = 0; k < entryNodeList.getLength(); k++) {
								Node entryNode = entryNodeList.item(k);
								makeHashtableValue(entryNode, map);
							}
							arrayListMap.add(map);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				ht.put(nodeName,  arrayListMap);
			}
			else if (nodeName.equals("items")){
				NodeList TableNodeList = ((Element) node).getChildNodes();
				ArrayList<Map> arrayListMap = new ArrayList<Map>();
				for (int j = 0; j < TableNodeList.getLength(); j++) {
					try {
						Node tableNode = TableNodeList.item(j);
						String tableNodeName = tableNode.getNodeName();
						if(CommonConstants.XML_LIST_ELEMENT_KEY_MAP_NAME.equals(tableNodeName)){
							Map map = new Hashtable();
							NodeList entryNodeList = ((Element) tableNode).getChildNodes();
							for (int k = 0; k < entryNodeList.getLength(); k++) {
								Node entryNode = entryNodeList.item(k);
								makeHashtableValue(entryNode, map);
							}
							arrayListMap.add(map);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				ht.put(nodeName,  arrayListMap);
			}
			else if(childCnt  > 1 || !(node.getFirstChild() instanceof Text)){
				NodeList TableNodeList = ((Element) node).getChildNodes();
				Map map = new Hashtable();
				for (int j = 0; j < TableNodeList.getLength(); j++) {
					try {
						Node tableNode = TableNodeList.item(j);
						String tableNodeName = tableNode.getNodeName();
						if(!"#text".equals(tableNodeName)){
							// An empty child such as <x/> has a null first child, so getData
							// throws; the catch prints it and that child is left out of the map.
							map.put(tableNodeName, ((Text)((Element) tableNode).getFirstChild()).getData());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				ht.put(nodeName,  map);
				
			} else {
				// Single text child, e.g. <code>7</code> stores "7" under "code".
				ht.put(node.getNodeName(),
						((Text) ((Element) node).getFirstChild()).getData());
			}
		}
	}

	public Hashtable getHashtablForDocument(Document document){
		Element rootElement = document.getDocumentElement();
		NodeList nodeListRoot = rootElement.getChildNodes(); //Element의 자식 노드 가져옴
		for(int i = 0; i < nodeListRoot.getLength(); i++){
			Node node = rootElement.getChildNodes().item(i);
			makeHashtableValue(node, retHt);
		}
		return retHt;
	}
	
	public Element getChildElement(Element srcElement, String treeVal){
		Element retEle = srcElement;
		// Every path segment must exist: a missing step makes getElement return null, and the next
		// step then fails on the null element.
		String[] elementName = treeVal.split(StringParse);
		for(int i = 0; i < elementName.length; i++){
			retEle = getElement(retEle, elementName[i]);
		}
		return retEle;
	}

	public Element getElement(Element srcElement, String key){
		Element retEle = null;
		NodeList ddNodeList = srcElement.getChildNodes(); //Element의 자식 노드 가져옴
		// The loop does not stop at a match, so the last child with that name wins, and null is
		// returned when none matches.
		for(int i = 0; i < ddNodeList.getLength(); i++){
			Node node = srcElement.getChildNodes().item(i);
			String nodeName = node.getNodeName();
			if(key.equals(nodeName)) retEle = (Element)node;
		}
		return retEle;
	}
	
	public Element addElement(Element srcElement, Document document, String elementName){
		Element addElement = document.createElement(elementName);
		srcElement.appendChild(addElement);
		// Because getElement returns the last match, this yields the element just appended, even
		// when earlier siblings share its name.
		return getChildElement(srcElement, elementName);
	}
	
	public Document createDocument() throws Exception{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
		DocumentBuilder builder = factory.newDocumentBuilder();  
		factory.setNamespaceAware(true);
		Document doc = builder.newDocument();
		return doc;
	}
	public String createXmlForAddress(List<java.util.Map> messages, String id, OutputStream out) throws Exception{
    	XmlSerializer serializer = Xml.newSerializer();
    	StringWriter writer = new StringWriter();
        serializer.setOutput(writer);

        serializer.startDocument("UTF-8", true);
    	serializer.startTag("", "entries");//start the entries tag
    	// The number attribute records how many maps follow.
    	serializer.attribute("", "number",  String.valueOf(messages.size()));
    	for(java.util.Map map : messages){
    		Iterator it = map.keySet().iterator();
    		serializer.startTag("", "entry");//start entry tag
    		while(it.hasNext()){
    			// Keys and values are stringified by concatenation, so a null value is written as
    			// "null"; entry order follows the map's own iteration order.
    			String keyName = ""+it.next();
    			String keyValue = ""+map.get(keyName);
    	        serializer.startTag("", keyName);//startkey tag
    	        // Numeric values are written as plain text; all others go in CDATA, so markup
    	        // characters in them stay literal.
    	        if(CommonUtil.NumberChk(keyValue)){
    	        	serializer.text(keyValue);
    	        }else{
    	        	serializer.cdsect(keyValue);
    	        }
    	        serializer.endTag("", keyName); //end of key tag
    		}
    		serializer.endTag("", CommonConstants.XML_LIST_ELEMENT_KEY_MAP_NAME);//end of map element tag
    	}
    	serializer.endTag("", CommonConstants.XML_LIST_ELEMENT_KEY_NAME);//end of list root tag
        serializer.endDocument();
        // The same text is written once to out as UTF-8 bytes and also returned; out is neither
        // flushed nor closed here.
        out.write(writer.toString().getBytes("UTF-8"));

        return writer.toString();
	}
	
	/**
	 * Parses the stream and adds an "id" element and an "addresses" element
	 * under the root, with one "address" element per map whose children
	 * hold the map's entries.
	 */
	public Document createDocumentForAddress(InputStream in,List<java.util.Map> list, String id) throws Exception{
		
		Document document = parse(in);
		
		Element rootEl = document.getDocumentElement();
		
		Element idEl = addElement(rootEl, document, "id");
		idEl.setTextContent(id);
		
		Element addressEl = addElement(rootEl, document, "addresses");
		for(java.util.Map map : list){

			Element elementTable = addElement(addressEl, document, "address");
			
			Iterator iter = map.keySet().iterator();
			// Keys are copied into an array first, and each value is then looked up again by its
			// key.
			String[] cols = new String[map.keySet().size()];
			int j = 0;

			while(iter.hasNext()){
				cols[j++] = (String)iter.next();
			}

			for(int i = 0; i < cols.length; i++){
				// A missing or null value becomes the literal text "null", not an empty element.
				String addText = "null";
				if(map.get(cols[i]) != null){
					addText = map.get(cols[i]).toString();
				}

				addElement(document, elementTable, cols[i], addText);
			}
		}
		return document;
	}
	
	/**
	 * Returns the parent, not the new child, unlike the three-argument addElement; a null value
	 * leaves the new element empty.
	 */
	public Element addElement(Document doc, Element ele, String key, String value){
		Element inEle = doc.createElement(key);
		if(value != null){
			inEle.setTextContent(value);
		}
		ele.appendChild(inEle);
		return ele;
	}
	
	public static void main(String[] args){
		List<java.util.Map> list = new ArrayList<java.util.Map>();
		java.util.Map map = new HashMap<String, Object>();
		map.put("aaa", "bbb");
		list.add(map);
		XmlUtil xmlUtil = new XmlUtil();
		try {
			// Any exception from parsing is caught and discarded, so a failure here produces no
			// output.
			xmlUtil.parse("http://203.0.113.10/test/xmldata.xml");
		} catch (Exception e) {
		}
	}




}
