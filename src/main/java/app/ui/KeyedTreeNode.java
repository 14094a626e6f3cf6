package app.ui;

import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node holding a kind and several values; the first value is the user object.
 */
public class KeyedTreeNode extends DefaultMutableTreeNode {
	private int kind;
	private Object [] values;

	/**
	 * Creates a node of the given kind.
	 * <p>
	 * The first of the <code>values</code> is used as the <em>userObject</em>.
	 * 
	 */
	public KeyedTreeNode(int kind, Object... values) {
		super(values[0]);
		this.kind = kind;
		this.values = values;
	}

	public int getKind() {
		
		return kind;
	}
		
	@Override
	public Object getUserObject() {
		return values[0] ;
	}
	
	public Object getPrimaryValue() {

		return values[0];
	}
	
	public Object getValue(int i) {
	
		return values[i];
	}

	@Override
	public boolean equals(Object o) {
		
		if (this == o) return true;
		
		if (o == null || getClass() != o.getClass()) return false;
		
		KeyedTreeNode that = (KeyedTreeNode) o;

		if (this.kind != that.kind) return false;

		return Arrays.equals(values, that.values);
	}

	@Override
	public int hashCode() {

		return kind + Arrays.hashCode(values);
	}
}
