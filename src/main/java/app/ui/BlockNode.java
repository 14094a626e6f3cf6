/*
 * Models one element of a parsed configuration tree. The element keeps a fixed name, attributes in
 * insertion order, a replaceable properties map, and children it inherits from Node. Most public
 * accessors are aliases: the name getters all return the name, and the attribute and section
 * getters all pass through to a few core calls (getAttr, setAttr, hasAttrValue, getIntAttr,
 * getBooleanAttrOr, findElementByName). Callers can read nested elements by name, by a search that
 * goes into child elements, or by a slash-separated path.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An element of a parsed configuration tree: a name, its attributes and its child nodes. */
public class BlockNode extends Node {
	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	/**
	 * Not final because setAttributes and setProperties replace it by reference, so two nodes can
	 * end up sharing one properties map.
	 */
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	public BlockNode(String name) {
		this.name = name;
	}

	@Override
	public boolean isElement() {
		return true;
	}

	@Override
	public String nodeName() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getKind() {
		return name;
	}

	public String getType() {
		return name;
	}

	public String getCommand() {
		return name;
	}

	public String getFallbackName() {
		return name;
	}

	@Override
	public String outerHtml() {
		StringBuilder sb = new StringBuilder();
		// Children form a linked list walked through getNextSibling. The result joins only the
		// children's output, so this element's own name and attributes never appear in it.
		for (Node child = getChildren(); child != null; child = child.getNextSibling()) {
			sb.append(child.outerHtml());
		}
		return sb.toString();
	}

	@Override
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void addAttribute(String key, String value) {
		attributes.put(key, value);
	}

	@Override
	public boolean hasAttr(String attrName) {
		return attributes.containsKey(attrName);
	}

	@Override
	public String getAttr(String attrName) {
		return attributes.get(attrName);
	}

	/**
	 * Returns the stored value, or the given default when the key is absent, and stores nothing.
	 * With "a"="1" stored, setAttr("a","2") gives "1"; with no "a", it gives "2".
	 */
	@Override
	public String setAttr(String attrName, String attrValue) {
		String value = attributes.get(attrName);
		return value != null ? value : attrValue;
	}

	@Override
	public void removeAttributes(String... names) {
		for (String key : names) {
			attributes.remove(key);
		}
	}

	@Override
	public Node setAttributes(Map<String, String> newAttributes) {
		// The copy gets a fresh attribute map holding only newAttributes, but it shares this
		// node's children and properties objects, so later changes to either are seen through both
		// nodes.
		BlockNode copy = new BlockNode(name);
		copy.attributes.putAll(newAttributes);
		copy.properties = properties;
		copy.children = children;
		return copy;
	}

	@Override
	public boolean hasAttrValue(String attr, String value) {
		String current = attributes.get(attr);
		// Compares without regard to case, and gives false when the attribute is absent.
		return current != null && current.equalsIgnoreCase(value);
	}

	public boolean hasAttribute(String key) {
		return hasAttr(key);
	}

	public boolean hasKey(String key) {
		return hasAttr(key);
	}

	public boolean hasValue(String key, String value) {
		return hasAttrValue(key, value);
	}

	public boolean isSet(String key, String value) {
		return hasAttrValue(key, value);
	}

	public String getAttribute(String key) {
		return getAttr(key);
	}

	public String getAttribute(String key, String defaultValue) {
		return setAttr(key, defaultValue);
	}

	public String getAttrOr(String key, String defaultValue) {
		return setAttr(key, defaultValue);
	}

	public String getString(String key) {
		return getAttr(key);
	}

	public String getString(String key, String defaultValue) {
		return setAttr(key, defaultValue);
	}

	public String getValue(String key, String defaultValue) {
		return setAttr(key, defaultValue);
	}

	public String getText(String key) {
		return getAttr(key);
	}

	public boolean getFlag(String key, boolean defaultValue) {
		return getBooleanAttrOr(key, defaultValue);
	}

	public boolean getFlag(String key, String value) {
		return hasAttrValue(key, value);
	}

	public int getInt(String key, int defaultValue) {
		return getIntAttr(key, defaultValue);
	}

	public int getNumber(String key, int defaultValue) {
		return getIntAttr(key, defaultValue);
	}

	public BlockNode getSection(String sectionName) {
		return findElementByName(sectionName);
	}

	public BlockNode getSection(String sectionName, String alternative) {
		BlockNode section = findElementByName(sectionName);
		// The alternative name is searched only when no direct child carries the first name.
		return section != null ? section : findElementByName(alternative);
	}

	public BlockNode findElement(String elementName) {
		BlockNode found = findElementByName(elementName);
		if (found != null) {
			return found;
		}
		// Searches direct children first, then goes depth-first into each child element in turn.
		// It casts every child element to BlockNode.
		for (Node child : getChildElements()) {
			found = ((BlockNode) child).findElement(elementName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public BlockNode getChild(String childName) {
		return findElementByName(childName);
	}

	public BlockNode findChild(String... names) {
		return findElementByNames(names);
	}

	public List<BlockNode> getChildren(String childName) {
		List<BlockNode> list = new ArrayList<BlockNode>();
		for (Node child : getChildElementsByName(childName)) {
			list.add((BlockNode) child);
		}
		return list;
	}

	public Iterator<Node> childIterator(String childName) {
		return nodeIterator(childName);
	}

	public String getAttributeOrDefault(String key, String defaultValue) {
		return setAttr(key, defaultValue);
	}

	public String getText() {
		return outerHtml();
	}

	public Node loadPath(String path) {
		Node node = this;
		// Empty parts from leading, trailing or doubled slashes are skipped, so "/a//b/" looks up
		// "a" and then "b". An empty path returns this node, and the first missing part ends the
		// walk with null.
		for (String part : path.split("/")) {
			if (part.isEmpty()) {
				continue;
			}
			node = node.findElementByName(part);
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	@Override
	public String toString() {
		// Gives the name followed by the map's own text, for example "item{id=3}".
		return name + attributes;
	}
}
