package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * NamedNodeIterator iterates over the element children of a Node,
 * restricted to those with a matching name when a name is given
 */
public class NamedNodeIterator implements Iterator<Node> {

    private final String name;
	private Node next;

    /**
     * Constructs NamedNodeIterator for specific named children of a Node
     * @param name String name of children selected, or null for all elements
     * @param parent Node containing children
     */
	public NamedNodeIterator(final String name, final Node parent) {
	    next = null;
		this.name = name;
		advance(parent.children);
	}

	/**
	 * advances to next child node matching pre-selected name
	 * @param node Node to advance from
	 */
	private void advance(Node node) {
		while (node != null) {
			if (node.isElement()) {
				if (name == null) {
					break;
				} else if (name.equals(node.nodeName())) {
					break;
				}
			}
			node = node.nextSibling;
		}
		this.next = node;
	}

	/**
	 * Not supported ...
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * returns true if matching child nodes remaining
	 * @return true or false
	 */
	@Override
	public boolean hasNext() {
		return next != null;
	}

	/**
	 * returns next matching child node
	 * @return Node
	 */
	@Override
	public Node next() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		final Node result = next;
		advance(next.nextSibling);
		return result;
	}
}
