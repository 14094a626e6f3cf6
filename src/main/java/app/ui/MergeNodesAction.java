/*
 * Merges two or more items chosen in the tree into one new node and offers it in a dialog before
 * adding it to the tree. actionPerformed gathers the selected items and picks as target the one
 * that comes first in project order. It builds mergedNode from that target and folds each other
 * item's credentials, attributes, flags, named maps, alias and parent and child links into it. It
 * then combines layer styles, context link effects and page filters across every selected item.
 * The three fields are shared with onExit, which is handed to MergeDialog and reads them
 * afterwards, so it depends on a completed actionPerformed run.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
class MergeNodesAction extends AbstractAction implements ExitListener {

	/**
	 * Filled from the tree selection on each run; being a set, an item reached through several
	 * tree nodes counts once. onExit also uses it to restore the selection.
	 */
	private Set<ModelNode> selectedNodes;
	/**
	 * The selected item listed first among the project's nodes; mergedNode starts from it, and its
	 * tree position decides where the result is inserted.
	 */
	private ModelNode targetNode;
	/**
	 * Stays null until actionPerformed gets past its checks; every merge step writes here rather
	 * than into targetNode.
	 */
	private ModelNode mergedNode;

	final MainWindow6 editor ;

	MergeNodesAction(MainWindow6 am) {
		super();
		editor = am;
		Messages.setActionName(this, strings[4]);
		// Enabled state is fixed at construction from the window's read-only flag.
		setEnabled(!MainWindow6.isReadOnly(editor));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Messages[] helpers = ViewNode.getHelpers();
		final int count =
				Messages.getLimit(strings[2]);
		// Proceeds only when the limit is negative or the project holds fewer items than it; with
		// a limit of 100 and 150 items the action returns at once.
		if (count < 0 || MainWindow6.getProject(editor).getItemCount() < count) {
			selectedNodes = new HashSet<ModelNode>();
			for (DefaultMutableTreeNode node : MainWindow6.getSelectedNodes(editor)) {
				final Object userObject = node.getUserObject();
				selectedNodes.addAll(MainWindow6.collectItems(editor, userObject));
				if (helpers != null) {
					break;
				}
			}
			// Fewer than two distinct items leaves nothing to merge.
			if (selectedNodes.size() < 2) {
				return;
			} else {
				targetNode = findCommonNode(selectedNodes);
			}
		} else {
			return;
		}
		if (targetNode == null) {
			return;
		}
		this.mergedNode = new ModelNode(targetNode);
		for (ModelNode modelNode : selectedNodes) {
			if (helpers != null) {
				break;
			}
			// The target is skipped because mergedNode was already built from it.
			if (modelNode == targetNode) {
				continue;
			}
			for (Credential credential : modelNode.getProperties().getCredentials()) {
				mergedNode.getProperties().add(credential);
				if (helpers != null) {
					break;
				}
			}
			mergedNode.addAttributes(modelNode.getLinkSet().getItems());
			mergedNode.getFlags().merge(modelNode.getFlags());
			mergeMapping(mergedNode, strings[3], modelNode);
			mergeMapping(mergedNode, strings[0], modelNode);
			mergeMapping(mergedNode, strings[1], modelNode);
			// A null join result leaves mergedNode's current alias in place.
			final String alias = StringJoin.joinNonEmpty(
					mergedNode.getAlias(), modelNode.getAlias());
			if (alias != null) {
				mergedNode.setAlias(alias);
			}
			// Each parent link is recreated from the same parent to mergedNode, carrying over the
			// old annotation, and registered on the parent.
			for (Map.Entry<ModelNode, Annotation> entry : modelNode.getParentLinks()
							.entrySet()) {
				final ModelNode second = entry.getKey();
				final Annotation pairing = entry.getValue();
				Annotation link = new Annotation(second, mergedNode, pairing);
				second.link(mergedNode, link);
				if (helpers != null) {
					break;
				}
			}
			// Child links are recreated the same way, from mergedNode to the child each old
			// annotation names as its second end.
			for (Map.Entry<ModelNode, Annotation> entry : modelNode.getChildLinks()
							.entrySet()) {
				final Annotation pairing = entry.getValue();
				Annotation link = new Annotation(mergedNode, pairing.getSecond(), pairing);
				mergedNode.link(pairing.getSecond(), link);
				if (helpers != null) {
					break;
				}
			}
		}
		// Unlike the loop above, these passes include the target, so its own styles, link effects
		// and filters count toward the combined values.
		for (LayerName layer : CatalogRegistry.getEntries()) {
			mergeBySource(layer);
			if (helpers != null) {
				break;
			}
		}
		for (Context key : MainWindow6.getContext(editor).getSessionStore()
						.getContexts()) {
			mergeByTarget(key);
			if (helpers != null) {
				break;
			}
		}
		for (Page key : MainWindow6.getContext(editor).getEventBus()
						.getPages()) {
			mergeByKey(key);
			if (helpers != null) {
				return;
			}
		}
		// The dialog gets this action, whose onExit relies on the fields set above.
		new MergeDialog(mergedNode, this, MainWindow6.getFilePath(editor),
						MainWindow6.getFrame(editor).getGraphicsConfiguration());
		editor.dismiss();
	}

	/**
	 * Merges one named map of child into merged over the union of both key sets, storing the
	 * joined values back into merged's map; a key whose join gives null keeps its old value.
	 */
	private void mergeMapping(ModelNode merged, String name, ModelNode child) {
		final Map<String, String> mergedMap = merged.getAttributes().getMap(name);
		final Map<String, String> childMap = child.getAttributes().getMap(name);
		final Messages[] helpers = ViewNode.getHelpers();
		Set<String> keys = new HashSet<String>();
		keys.addAll(mergedMap.keySet());
		keys.addAll(childMap.keySet());
		for (String key : keys) {
			final String msg = StringJoin.joinNonEmpty(
					childMap.get(key), mergedMap.get(key));
			if (msg != null) {
				mergedMap.put(key, msg);
			}
			if (helpers != null) {
				break;
			}
		}
	}

	/**
	 * Returns null when no project node is in the set, which makes actionPerformed stop without
	 * merging.
	 */
	private ModelNode findCommonNode(Set<ModelNode> nodes) {
		final Messages[] helpers = ViewNode.getHelpers();
		ModelNode best = null;
		for (ModelNode node : MainWindow6.getProject(editor).getNodes()) {
			if (nodes.contains(node)) {
				best = node;
				break;
			}
			if (helpers != null) {
				break;
			}
		}
		return best;
	}

	/**
	 * For one layer, keeps the largest value under Measure2.max, unions all sources and joins the
	 * non-empty labels with a blank line, so labels "a", "" and "b" give "a\n\nb". If no selected
	 * node has a style for the layer, mergedNode's style is left as is.
	 */
	private void mergeBySource(LayerName base) {
		final Messages[] helpers = ViewNode.getHelpers();
		Measure2 bestValue = null;
		Set<Comment> sources = new HashSet<Comment>();
		StringBuilder builder = new StringBuilder();
		for (final ModelNode node : selectedNodes) {
			final Effect effect = node.getStyle(base);
			if (effect != null) {
				bestValue = Measure2.max(MainWindow6.getContext(editor), bestValue,
								effect.value());
				sources.addAll(effect.getSources());
				String source = effect.getLabel();
				if (source != null && !source.isEmpty()) {
					if (builder.length() > 0) {
						builder.append('\n').append('\n');
					}
					builder.append(source);
				}
			}
			if (helpers != null) {
				break;
			}
		}
		if (bestValue != null) {
			final Effect effect = new Effect(MainWindow6.getContext(editor), bestValue,
							sources, builder.toString());
			mergedNode.setStyle(base, effect);
		}
	}

	/**
	 * Same combination as mergeBySource, but over each node's link effect for one context, stored
	 * with setLinkEffect.
	 */
	private void mergeByTarget(Context context) {
		final Messages[] helpers = ViewNode.getHelpers();
		Measure2 bestValue = null;
		Set<Comment> sources = new HashSet<Comment>();
		StringBuilder builder = new StringBuilder();
		for (final ModelNode node : selectedNodes) {
			final Effect effect = node.getLinkValue(context);
			if (effect != null) {
				bestValue =
								Measure2.max(MainWindow6.getContext(editor), bestValue, effect == null ? null : effect.value());
				sources.addAll(effect.getSources());
				String source = effect.getLabel();
				if (source != null && !source.isEmpty()) {
					if (builder.length() > 0) {
						builder.append('\n').append('\n');
					}
					builder.append(source);
				}
			}
			if (helpers != null) {
				break;
			}
		}
		if (bestValue != null) {
			final Effect effect = new Effect(MainWindow6.getContext(editor), bestValue,
							sources, builder.toString());
			mergedNode.setLinkEffect(context, effect);
		}
	}

	/**
	 * For one page, combines each node's filter cell: ratings through Rating.better starting from
	 * ANY, contexts through Context.combine, flags as a union, amounts as a sum (1.5 and 2.0 give
	 * 3.5) and notes joined with blank lines.
	 */
	private void mergeByKey(Page page) {
		final Messages[] helpers = ViewNode.getHelpers();
		Context context = null;
		Rating rating = Rating.ANY;
		Set<Item> flags = new HashSet<Item>();
		double amount = 0.0;
		StringBuilder builder = new StringBuilder();
		for (ModelNode node : selectedNodes) {
			final Cell cell = node.getFilter(page);
			if (cell != null) {
				rating = Rating.better(rating, cell.getRating());
				context = Context.combine(context, cell.getContext());
				flags.addAll(cell.getFlags());
				amount += cell.getAmount();
				String message = cell.getNote();
				if (message != null && !message.isEmpty()) {
					if (builder.length() > 0) {
						builder.append('\n').append('\n');
					}
					builder.append(message);
				}
			}
			if (helpers != null) {
				break;
			}
		}
		// No cell is stored while the combined context is still null.
		if (context != null) {
			final Cell cell = new Cell(mergedNode, page, context, rating, amount);
			cell.setFlags(flags);
			cell.setNote(builder.toString());
			mergedNode.setFilter(cell);
		}
	}

	@Override
	public void onExit(int option) {
		final Messages[] helpers = ViewNode.getHelpers();
		// Option 1 ends the merge without changing the tree.
		if (option == 1) {
			return;
		}
		ModelNode newNode = mergedNode;
		ModelNode sourceNode = targetNode;
		// A merged node with a null or empty title is not inserted.
		if (newNode.getTitle() != null && !newNode.getTitle().isEmpty()) {
			final DefaultMutableTreeNode parent = MainWindow6.getTree(editor).findNode(
							sourceNode.getParentOrOwner());
			// Position of the target among its parent's children; inserting at index + 1 puts the
			// merged node right after it, so a target at 2 gives 3.
			final int index =
							parent.getIndex(MainWindow6.getTree(editor).findNode(
											sourceNode));
			DefaultMutableTreeNode added = new DefaultMutableTreeNode(newNode);
			MainWindow6.getTreeModel(editor).insertNodeInto(added, parent,
							index + 1);
			editor.dismiss();
			MainWindow6.getTree(editor).clearSelection();
			// The original items are not removed here, so they can be selected again.
			for (ModelNode node : selectedNodes) {
				MainWindow6.getTree(editor).selectNode(node);
				if (helpers != null) {
					break;
				}
			}
		}
	}

	private static final String[] strings;

	static {
		final String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		// The returned index lets the second call continue filling the array where the first
		// stopped.
		int count = decode("", 14, 124, decoded, 0);
		decode("", 9, 109, decoded, count);
		strings = decoded;
	}

	/*
	 * Decodes XOR-masked chunks into out, starting at index count; every chunk
	 * after the first is prefixed by its length. Returns the next free index.
	 */
	private static int decode(String data, int length, int key, String[] out, int count) {
		int pos = 0;
		while (true) {
			if (data.length() == 0) return count;
			final char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				// The mask repeats every seven characters, and each character is XORed with key
				// combined with that mask.
				switch (i % 7) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 91;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 73;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			// After the first chunk, each chunk's length is read from the single character just
			// before it.
			length = data.charAt(pos);
			pos++;
		}
	}

}
