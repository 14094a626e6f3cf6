package app.ui;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Node {
	private Node parentNode = null;
	protected Node nextSibling = null;
	protected Node children = null;
	private static final List<Node> EMPTY_NODES;

	private static String sharedNote;
	private static final String[] entities;

	void setParentNode(Node newParent){
		parentNode = newParent;
	}

	void setNextSibling(Node newSibling){
		nextSibling = newSibling;
		if(nextSibling == null) return;
		nextSibling.setParentNode(parentNode);
	}

	public void setChildren(Node children){
		this.children = children;
		for(Node child = this.children; child != null; child = child.getNextSibling()){
			child.setParentNode(this);
		}
	}
	
	public void appendChild(Node newNode){
		for(Node child = newNode; child != null; child = child.getNextSibling()){
			child.setParentNode(this);
		}
		
		if(children == null){
			children = newNode;
			return;
		}
		
		Node siblings = children; 
		while(siblings.getNextSibling() != null){
			siblings = siblings.getNextSibling();
		}
		
		siblings.setNextSibling(newNode);
	}

	public boolean isElement() {
		return false;
	}

	public boolean isTextNode() {
		return false;
	}

	public Node getParentNode(){
		return parentNode;
	}

	public Node getNextSibling(){
		return nextSibling;
	}

	public Node getChildren(){
		return children;
	}

	public BlockNode findElementByName(String name){
		for(Node child = getChildren(); child != null; child = child.getNextSibling()){
			if(child.isElement()){
				if(child.nodeName().equals(name)){
					return (BlockNode)child;
				}
			}
		}
		return null;
	}

	public BlockNode findElementByNameIgnoreCase(String name, boolean ignoreCase) {
		if (!ignoreCase) {
			return findElementByName(name);
		}
		for (Node child = getChildren(); child != null; child = child.getNextSibling()) {
			if (child.isElement()) {
				if (child.nodeName().equalsIgnoreCase(name)) {
					return (BlockNode)child;
				}
			}
		}
		return null;
	}

	public BlockNode findElementByNames(String... names){
		Set<String> nameSet = new HashSet<String>(Arrays.asList(names));
		for(Node child = getChildren(); child != null; child = child.getNextSibling()){
			if(child.isElement()){
				if(nameSet.contains(child.nodeName())){
					return (BlockNode)child;
				}
			}
		}
		return null;
	}

	public Iterator<Node> nodeIterator(String name) {
		if (children == null) {
			return EMPTY_NODES.iterator();
		}
		return new NamedNodeIterator(name, this);
	}

	public List<Node> getChildElements(){
		List<Node> elements = new ArrayList<Node>();
		collectChildElements(elements);
		return elements;
	}

	public void collectChildElements(List<Node> children){
		for(Node child = getChildren(); child != null; child = child.getNextSibling()){
			if(child.isElement()){
				children.add(child);
			}
		}
	}

	public List<Node> getChildElementsByName(String name) {
		List<Node> elements = null;
		for (Node child = getChildren(); child != null; child = child.getNextSibling()) {
			if (child.isElement()) {
				if (child.nodeName().equals(name)) {
					if (elements == null) {
						elements = new ArrayList<Node>();
					}
					elements.add(child);
				}
			}
		}
		return elements == null ? Collections.<Node>emptyList() : elements;
	}

	public List<Node> getChildElementsByNames(String... names) {
		Set<String> nameSet = new HashSet<String>(Arrays.asList(names));
		List<Node> elements = new ArrayList<Node>();
		collectChildElementsByNames(elements, nameSet);
		return elements;
	}

	public void collectChildElementsByNames(List<Node> children, Set<String> names) {
		for (Node childNode = getChildren(); childNode != null; childNode = childNode.getNextSibling()) {
			if (!childNode.isElement()) {
				continue;
			}
			String nodeName = childNode.nodeName();
			if (names.contains(nodeName)) {
				children.add(childNode);
			}
		}
	}

	public List<Node> getDescendantsByName(String name){
		List<Node> elements = new ArrayList<Node>();
		collectDescendantsByName(elements, name);
		return elements;
	}

	void collectDescendantsByName(List<Node> descendants, String name) {
		for (Node child = getChildren(); child != null; child = child.getNextSibling()) {
			if (child.isElement()) {
				if (child.nodeName().equals(name)) {
					descendants.add(child);
				}
				child.collectDescendantsByName(descendants, name);
			}
		}
	}

	public String nodeName(){
		return null;
	}

	/**
	 Gets an HTML representation of the node.
	 @return html
	 */
	public abstract String outerHtml();

	public Map<String, String> getAttributes() {
		return null;
	}

	public abstract boolean hasAttr(String attrName);

	public abstract String getAttr(String attrName);

	public String getAttr(String attrName, String defaultValue) {
		String value = getAttr(attrName);
		return value == null ? defaultValue : value;
	}

	public abstract String setAttr(String attrName, String attrValue);

	public boolean getBooleanAttr(String attrName) {
		return getBooleanAttrOr(attrName, false);
	}

	/**
	 * @param attrName name of attribute
	 * @param defaultValue default value
	 * @return value of attribute or default value provided
	 */
	public boolean getBooleanAttrOr(String attrName, boolean defaultValue) {
		try {
			String value = getAttr(attrName);
			if (value == null) {
				return defaultValue;
			}
			if (value.equalsIgnoreCase(entities[10])) {
				return true;
			}
			if (value.equalsIgnoreCase(entities[4])) {
				return false;
			}
			if (value.equalsIgnoreCase("")) {
				return true;
			}
			if (value.equalsIgnoreCase("")) {
				return false;
			}
			if (value.equalsIgnoreCase(entities[8])) {
				return true;
			}
			if (value.equalsIgnoreCase(entities[9])) {
				return false;
			}
			if (value.equalsIgnoreCase("")) {
				return true;
			}
			if (value.equalsIgnoreCase("")) {
				return false;
			}
			if (value.equalsIgnoreCase(entities[0])) {
				return true;
			}
			if (value.equalsIgnoreCase("")) {
				return true;
			}
			if (value.equals("")) {
				return true;
			}
			if (value.equals("")) {
				return false;
			}
			if (value.equalsIgnoreCase(entities[6])) {
				return true;
			}
			if (value.equalsIgnoreCase(entities[11])) {
				return false;
			}
			return defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * @param attrName name of attribute
	 * @param defaultValue default value
	 * @return value of attribute or default value provided
	 */
	public int getIntAttr(String attrName, int defaultValue) {
		try {
			String attrValue = getAttr(attrName);
			if (attrValue == null) {
				return defaultValue;
			}
			return Integer.parseInt(attrValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public float getFloatAttr(String attrName, float defaultValue) {
		try {
			String attrValue = getAttr(attrName);
			if (attrValue == null) {
				return defaultValue;
			}
			if (attrValue.endsWith("")) {
				return parseFloatLocale(attrValue.substring(0, attrValue.length() - 1)) / 100f;
			}
			return parseFloatLocale(attrValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public double getDoubleAttr(String attrName, double defaultValue) {
		try {
			String attrValue = getAttr(attrName);
			if (attrValue == null) {
				return defaultValue;
			}
			if (attrValue.endsWith("")) {
				return parseDoubleLocale(attrValue.substring(0, attrValue.length() - 1)) / 100.0;
			}
			return parseDoubleLocale(attrValue);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	private float parseFloatLocale(String str) throws ParseException {
		try {
			return Float.parseFloat(str);
		} catch (NumberFormatException nfEx) {
			return NumberFormat.getInstance(Labels.getLocale()).parse(str).floatValue();
		}
	}

	private double parseDoubleLocale(String str) throws ParseException {
		try {
			return Double.parseDouble(str);
		} catch (NumberFormatException nfEx) {
			return NumberFormat.getInstance(Labels.getLocale()).parse(str).doubleValue();
		}
	}

	public void removeAttributesExcept(String otherThan, String... attrNames) {
		for (Node elem : getChildElements()) {
			if (!matchesAny(elem.nodeName(),attrNames)) {
				ReportLog.logThrowable(otherThan, elem);
			}
		}
	}

	protected boolean matchesAny(String string, String[] patterns) {
		for (String pattern : patterns) {
			if (string.equals(pattern)) {
				return true;
			}
		}
		return false;
	}

	public abstract void removeAttributes(String... names);

	public static String escape(String str) {
		if (str == null) {
			return null;
		}
		// perhaps we're lucky and don't need to escape
		int iL = str.indexOf('<'), iA = str.indexOf('&'), iQ = str.indexOf('"');
		if (iL < 0 && iA < 0 && iQ < 0) {
			return str;
		}

		StringBuilder strb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				strb.append(entities[7]);
				break;
			case '"':
				strb.append(entities[3]);
				break;
			case '\'':
				strb.append(entities[1]);
				break;
			case '<':
				strb.append(entities[5]);
				break;
			case '>':
				strb.append(entities[2]);
				break;
			default:
				strb.append(c);
			}
		}
		return strb.toString();
	}

	public abstract Node setAttributes(Map<String, String> attributes);

	public abstract boolean hasAttrValue(String attr, String value);

	public static void setSharedNote(String note) {
		sharedNote = note;
	}

	public static String getSharedNote() {
		return sharedNote;
	}

	static {
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		setSharedNote(null);
		int segmentLength = 5;
		int position = -1;
		int key = 44;
		boolean secondPart = false;
		// the packed text holds length-prefixed segments, each XOR-masked with a rotating key
		while (true) {
			if (packedLength == 0) break;
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 86;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = 4;
			position = -1;
			key = 9;
			secondPart = true;
		}
		entities = decoded;
		EMPTY_NODES = Collections.emptyList();
	}
}
