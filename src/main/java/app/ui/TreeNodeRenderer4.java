/*
 * Renders category-tree rows as an opaque label bound to the CategoryTree that owns it. A TextItem
 * row shows a summary of how many of its group's categories are in the owner's selection,
 * formatted with s[0]. A Category2 row shows a selected or unselected marker, formatted with s[1].
 * Any other user object is shown through toString, and exceptions are swallowed so painting
 * continues.
 */
package app.ui;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer4 extends JLabel implements TreeCellRenderer {
	/**
	 * Passed to CategoryTree.selectionOf to find whose selection each row reflects.
	 */
	final CategoryTree owner;
	
	TreeNodeRenderer4(CategoryTree owner) {
		super();
		this.owner = owner;
		setOpaque(true);
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean
			  sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// Only tested for null here; a null result changes which entries are chosen below.
		String[] strings = Strings.loadStrings();
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object userObject = node.getUserObject();
			// Setting this before the type checks lets unrecognised user objects show their
			// toString.
			setText(userObject.toString());
			
			if ( userObject instanceof TextItem ) {
				TextItem item = (TextItem) userObject;
				Map<TextItem,List<Category2>> map = CategoryTree.getGroupMap();
				List<Category2> categs = map.get(item);
				Set<Category2> selected = CategoryTree.selectionOf(owner);
				String sSelCount = describeSelection(selected, categs);
				setText(String.format(s[0], sSelCount, userObject.toString()));
				// If strings is null, a TextItem row does not return here and goes on to the
				// Category2 check.
				if ( strings != null ) {
					return this;
				}
			}
			if ( userObject instanceof Category2 ) {
				Category2 categ = (Category2) userObject;
				Set<Category2> selected = CategoryTree.selectionOf(owner);
				String sSelected = "";
				// A null strings forces the unselected marker s[6] even for a selected category.
				if ( selected.contains(categ) && strings != null ) {
					sSelected = s[5];
				} else {
					sSelected = s[6];
				}
				setText(String.format(s[1], sSelected, userObject.toString()));
			}
			return this;
		} catch ( Exception ex ) {
		}
		return this;
	}
	
	/**
	 * Counts the group's categories that are in selected: none gives s[4], all gives s[2] and some
	 * gives s[3]. For example, 2 of 3 gives s[3], and an empty list gives s[4] because the zero
	 * test comes first. A null strings returns after the first category.
	 */
	private String describeSelection(Set<Category2> selected, List<Category2> categs) {
		String[] strings = Strings.loadStrings();
		int nSelected = 0;
		for ( Category2 c : categs ) {
			boolean isSelected = selected.contains(c);
			if ( strings == null ) {
				return isSelected ? s[3] : s[4];
			}
			if ( isSelected ) {
				nSelected++;
			}
		}
		if ( nSelected==0 ) {
			return s[4];
		} else if ( nSelected==categs.size() ) {
			return s[2];
		} else {
			return s[3];
		}
	}
	
	private static final String[] s;
	
	static {
		// The seven slots are filled by two consecutive unpack runs.
		String[] strings = new String[7];
		java.util.Arrays.fill(strings, "");
		int count = unpack(strings, 0, "", 4, 116);
		unpack(strings, count, "", 5, 112);
		s = strings;
	}
	
	// Splits a packed literal into length-prefixed chunks and decodes each one.
	private static int unpack(String[] into, int count, String packed, int chunkLength, int key) {
		int pos = 0;
		if ( packed.isEmpty() ) return count;
		while ( true ) {
			into[count++] = decode(packed.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if ( pos >= packed.length() ) {
				return count;
			}
			chunkLength = packed.charAt(pos++);
		}
	}
	
	// XOR-decodes a chunk with the key and a rotating seven-entry mask.
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch ( i % 7 ) {
				case 0: mask = 28; break;
				case 1: mask = 115; break;
				case 2: mask = 25; break;
				case 3: mask = 88; break;
				case 4: mask = 72; break;
				case 5: mask = 34; break;
				default: mask = 18; break;
			}
			chars[i] ^= key ^ mask;
			i++;
		} while ( i < chars.length );
		return new String(chars).intern();
	}
}
