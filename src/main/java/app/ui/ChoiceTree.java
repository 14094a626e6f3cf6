/*
 * Builds a Swing tree for matching each group in the owner project's document index to one group
 * of the detail project, then reads the chosen pairs back. Each owner group becomes a checkbox
 * node holding a title node and one radio button per detail group. The radios share a ButtonGroup,
 * so at most one per owner group stays selected. The constructor builds the nodes, installs them
 * as the model root, expands them and attaches the listener and renderer. collectSelections later
 * walks the same node layout, so the two must stay in step.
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

public class ChoiceTree extends JTree {
	
	/**
	 * Owner groups, one top-level node each, in list order.
	 */
	private final List<Category3> items;
	private final Project owner;
	private final Project detail;
	/**
	 * Built once in the constructor; collectSelections iterates its direct children.
	 */
	private final DefaultMutableTreeNode root;

	public static ChoiceTree create(Project owner, Project detail) {
		List<Category3> items = owner.getDocumentIndex().getGroups();
		return new ChoiceTree(items, owner, detail);
	}
	
	private ChoiceTree(List<Category3> items, Project owner, Project detail) {
		this.items = items;
		this.owner = owner;
		this.detail = detail;
		// The nodes must exist before they can become the model root and be expanded.
		this.root = buildTree();
		((DefaultTreeModel) this.getModel()).setRoot(root);
		TreeUtils.setAllExpanded(this, true);
		this.addMouseListener(new ChoiceTreeListener(this));	
		setCellRenderer(new ChoiceTreeRenderer(null));		
	}

	private DefaultMutableTreeNode buildTree() {
		String[] loaded = Strings.load();
		String txt = Messages.style(labels[0], TextStyle.Upper);
		String title = String.format(labels[3], txt, owner.toString());
		// Root label is labels[3] formatted with the upper-cased labels[0] and the owner's text.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
		nextItem:
		for (Category3 item:items) {
			JCheckBox page0 = new JCheckBox(item.toString());
			// Every owner group starts checked, so by default every group is collected.
			page0.setSelected(true);
			page0.setBackground(Color.WHITE);
			ChoiceNode data = new ChoiceNode(0, item, page0);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(data);
			root.add(node);
			// A fresh ButtonGroup per owner group keeps the radio choice exclusive within that
			// group only.
			ButtonGroup bg = new ButtonGroup();
			txt = Messages.style(labels[1], TextStyle.Upper);
			title = String.format(labels[2], txt, detail.toString());
			if (loaded == null) return node;
			// A plain String title node comes first among the children; collectSelections skips it
			// through the failed cast.
			node.add(new DefaultMutableTreeNode(title));
			for (Category3 ref:detail.getDocumentIndex().getGroups()) {
				JRadioButton chk = new JRadioButton(ref.toString());
				// Preselects the detail group whose name equals the owner group's name. If several
				// match, only the first stays selected, because ButtonGroup.add clears a selected
				// button once the group already has a selection.
				chk.setSelected(ref.getName().equals(item.getName()));
				chk.setBackground(Color.WHITE);
				bg.add(chk);
				ChoiceNode data2 = new ChoiceNode(2,ref,chk);
				node.add(new DefaultMutableTreeNode(data2));
				if (loaded == null) continue nextItem;
			}
			if (loaded == null) break;
		}
		return root;
	}
		
	/**
	 * Pairs each checked owner group with its selected detail radio and records the pair in a new
	 * ReferenceIndex for parent; unchecked groups contribute nothing.
	 */
	public ReferenceIndex collectSelections(Project parent) throws CancelledException {
		String[] loaded = Strings.load();
		ReferenceIndex ss = new ReferenceIndex(parent);
		for (int i=0;i<root.getChildCount();i++) {
			try {
				DefaultMutableTreeNode p = (DefaultMutableTreeNode) root.getChildAt(i);
				ChoiceNode data = (ChoiceNode) p.getUserObject();
				if (data.checkBox.isSelected() || loaded == null) {
					for (int j=0;j<p.getChildCount();j++) {
						try {
							DefaultMutableTreeNode q = (DefaultMutableTreeNode) p.getChildAt(j);
							// A title node holds a String, so this cast throws and the empty catch
							// moves on to the next child.
							ChoiceNode data2 = (ChoiceNode) q.getUserObject();
							if (data2.checkBox.isSelected()) {
								ss.addChild(data.value, data2.value);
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
		// Length of the first part; each later length is read from the char that follows a part.
		int partLength = 2;
		int key = 125;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			// Steps over the length char, or from -1 to 0 on a block's first part, so the
			// substring starts at the part's first char.
			pos++;
			if (packedLength == 0) break;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				int mask;
				// Each char is XORed with key XOR a mask picked by its position modulo 7.
				switch (k % 7) {
				case 0: mask = 25; break;
				case 1: mask = 11; break;
				case 2: mask = 13; break;
				case 3: mask = 49; break;
				case 4: mask = 115; break;
				case 5: mask = 89; break;
				default: mask = 21; break;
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
			// When the first block runs out, the second is read with its own first length and key;
			// the loop ends after that block.
			if (lastBlock) break;
			packed = "";
			packedLength = packed.length();
			partLength = 6;
			key = 90;
			lastBlock = true;
			pos = -1;
		}
		labels = commands;
	}
	
	private static final String[] labels;

}
