/*
 * Holds a text node's trimmed text and returns it as both its HTML and its string form. It has no
 * attributes: lookups report none, and setters store nothing.
 */
package app.ui;

import java.util.Map;

public class TextValue extends Node {

    private String text;

    public TextValue(String value) {
        // value must not be null; trim() drops leading and trailing whitespace.
        text = value.trim();
    }

    @Override
    public boolean isTextNode() {
        return true;
    }

    @Override
    public String outerHtml() {
        return text;
    }

    @Override
    public boolean hasAttr(String attributeKey) {
        return false;
    }

    @Override
    public String getAttr(String attributeKey) {
        return null;
    }

    @Override
    public String setAttr(String attributeKey, String attributeValue) {
        // a text value has no attributes
        return attributeValue;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public void removeAttributes(String... keys) {
    }

    @Override
    public Node setAttributes(Map<String, String> newAttributes) {
        // Returns a new node with the same text and ignores the attributes it is given.
        return new TextValue(text);
    }

    @Override
    public boolean hasAttrValue(String attributeKey, String attributeValue) {
        return false;
    }

}
