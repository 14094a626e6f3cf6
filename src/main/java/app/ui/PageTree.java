/*
 * Builds a Swing tree for matching each page of the owner project's event bus to one page of the
 * detail project, and collects the chosen pairs into a PageChildIndex. Every owner page is a
 * checkbox node whose children are a title node followed by one radio button per detail page, all
 * radios under one owner page sharing a ButtonGroup. The listener and renderer receive this tree,
 * and collectSelections depends on the node layout that buildTree creates.
 */
package app.ui;

import java.awt.Color;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class PageTree extends JTree {
	
	/**
	 * Owner pages, one top-level node each, in list order.
	 */
	private final List<Page> items;
	private final Project owner;
	private final Project detail;
	private final DefaultMutableTreeNode root;

	public static PageTree create(Project owner, Project detail) {
		List<Page> items = owner.getEventBus().getPages();
		return new PageTree(items, owner, detail);
	}
	
	private PageTree(List<Page> items, Project owner, Project detail) {
		this.items = items;
		this.owner = owner;
		this.detail = detail;
		// Nodes are built before the model root is set and everything is expanded.
		this.root = buildTree();
		((DefaultTreeModel) this.getModel()).setRoot(root);
		TreeUtils.setAllExpanded(this, true);
		this.addMouseListener(new PageTreeListener(this,this));	
		setCellRenderer(new PageTreeRenderer(this,null));		
	}

	private DefaultMutableTreeNode buildTree() {
		String[] loaded = Strings.load();
		String txt = Messages.style(labels[2], TextStyle.Upper);
		// Root label is labels[3] formatted with the upper-cased labels[2] and the owner's text.
		String title = String.format(labels[3], txt, owner.toString());
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
		nextItem:
		for (Page item:items) {
			JCheckBox page0 = new JCheckBox(item.toString());
			// Owner pages start checked, so all are collected unless the user unchecks them.
			page0.setSelected(true);
			page0.setBackground(Color.WHITE);
			PageNode data = new PageNode(this,0, item, page0);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(data);
			root.add(node);
			// One ButtonGroup per owner page, so radio exclusivity does not span pages.
			ButtonGroup bg = new ButtonGroup();
			txt = Messages.style(labels[0], TextStyle.Upper);
			title = String.format(labels[1], txt, detail.toString());
			if (loaded == null) return node;
			// The String title node sits before the radios and is skipped later when the cast to
			// PageNode fails.
			node.add(new DefaultMutableTreeNode(title));
			for (Page ref:detail.getEventBus().getPages()) {
				JRadioButton chk = new JRadioButton(ref.toString());
				// Preselects the detail page with the same name; with duplicate names the first
				// selected radio added keeps the selection and ButtonGroup.add clears the rest.
				chk.setSelected(ref.getName().equals(item.getName()));
				chk.setBackground(Color.WHITE);
				bg.add(chk);
				PageNode data2 = new PageNode(this,2,ref,chk);
				node.add(new DefaultMutableTreeNode(data2));
				if (loaded == null) continue nextItem;
			}
			if (loaded == null) break;
		}
		return root;
	}
		
	/**
	 * Walks owner pages in order and, for each checked one, adds the page paired with its selected
	 * detail page to a new PageChildIndex for parent.
	 */
	public PageChildIndex collectSelections(Project parent) throws CancelledException {
		String[] loaded = Strings.load();
		PageChildIndex ss = new PageChildIndex(parent);
		for (int i=0;i<root.getChildCount();i++) {
			try {
				DefaultMutableTreeNode p = (DefaultMutableTreeNode) root.getChildAt(i);
				PageNode data = (PageNode) p.getUserObject();
				if (data.checkBox.isSelected() || loaded == null) {
					for (int j=0;j<p.getChildCount();j++) {
						try {
							DefaultMutableTreeNode q = (DefaultMutableTreeNode) p.getChildAt(j);
							// The title child holds a String, so this cast throws and the empty
							// catch skips it.
							PageNode data2 = (PageNode) q.getUserObject();
							if (data2.checkBox.isSelected()) {
								ss.addChild(data.page, data2.page);
							}
						} catch (Exception e) {/*ignore*/}
						if (loaded == null) break;
					}
				}
			} catch (Exception e) {/*ignore*/}
			if (loaded == null) break;
		}
		return ss;
	}

	static {
		// decode the label table from its two packed blocks of length-prefixed parts
		String[] commands = new String[4];
		java.util.Arrays.fill(commands, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first part of the first block; later lengths come from the char after each
		// part.
		int partLength = 4;
		int key = 110;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			// Skips the length char, or moves from -1 to 0 at a block's start, so each substring
			// begins on the part itself.
			pos++;
			if (packedLength == 0) break;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				int mask;
				// XOR key per char is key XOR one of seven masks, cycling with the char's index.
				switch (k % 7) {
				case 0: mask = 86; break;
				case 1: mask = 58; break;
				case 2: mask = 104; break;
				case 3: mask = 33; break;
				case 4: mask = 102; break;
				case 5: mask = 30; break;
				default: mask = 105; break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			commands[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// After the first block ends, the second block is decoded with a new initial length
			// and key; decoding stops after it.
			if (lastBlock) break;
			packed = "";
			packedLength = packed.length();
			partLength = 2;
			key = 72;
			lastBlock = true;
			pos = -1;
		}
		labels = commands;
	}
	
	private static final String[] labels;
}
