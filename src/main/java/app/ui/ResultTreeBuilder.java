package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds table tree nodes.
 */
public class ResultTreeBuilder {

	private final Project context;

	private final Folder store;

	private final EntryStore evaluator;

	private final String title;

	private final AppWindow selection;

	private final int index;

	private final Set<DefaultMutableTreeNode> expandedNodes =
			new HashSet<>();

	private final Set<DefaultMutableTreeNode> collapsedNodes =
			new HashSet<>();
	
	private final List<AbstractTableModel> models = new ArrayList<>();

	private RowSelectingTree cachedTable;

	private RowSelectingTree[] tablesByType;

	/**
	 * Creates an instance.
	 * 
	 * @param title  the tab title
	 * @param context  the main context
	 * @param index  the tab index
	 * @param selection  the global selection
	 */
	public ResultTreeBuilder(String title, Project context, int index,
			AppWindow selection) {
		this.title = title;
		this.context = context;
		this.index = index;
		this.selection = selection;
		store = context.getPageManager();
		evaluator = context.getReportService();
	}

	/**
	 * Returns the main model.
	 * 
	 * @return  the main model
	 */
	public Project getContext() {
		return context;
	}

	/**
	 * Returns the title of this tab.
	 * 
	 * @return  the title of this tab
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Returns the tab index.
	 * 
	 * @return  the tab index
	 */
	int getIndex() {
		return index;
	}
	
	/**
	 * Returns the expanded nodes.
	 * 
	 * @return  the expanded nodes
	 */
	Set<DefaultMutableTreeNode> getExpandedNodes() {
		return expandedNodes;
	}

	/**
	 * Returns the collapsed nodes.
	 * 
	 * @return  the collapsed nodes
	 */
	Set<DefaultMutableTreeNode> getCollapsedNodes() {
		return collapsedNodes;
	}

	/**
	 * Returns the selected tree.
	 * 
	 * @return  the selected tree
	 */
	MainWindow8 getSelectedRecord() {
		return selection != null ? selection.getPrimaryView() : null;
	}

	/**
	 * Returns the selected tree.
	 * 
	 * @return  the selected tree
	 */
	FrameWindow getSelectedField() {
		return selection != null ? selection.getFrameView() : null;
	}
	
	/**
	 * Adds a model to the list.
	 * 
	 * @param model  the model to add
	 */
	public void addModel(AbstractTableModel model) {
		models.add(model);
	}
	
	/**
	 * Refresh the data.
	 */
	public void refreshModels() {
		for (AbstractTableModel model : models) {
			model.fireTableDataChanged();
		}
	}
	
	/**
	 * Changes the selection candidate.
	 * 
	 * @param index  the index of the new tab
	 */
	public void setSelection(int index) {
		if (selection != null) {
			selection.refresh(index);
		}
	}

	/**
	 * Returns the table.
	 * 
	 * @return  the table
	 */
	public RowSelectingTree getTable() {
		if (cachedTable == null) {
			if (context.getDocumentState().hasTypedTables()) {
				cachedTable = buildColumnTable(null);
			} else {
				cachedTable = buildTable();
			}
		}
		return cachedTable;
	}

	/**
	 * Returns the table for the specified type.
	 * 
	 * @param entry  the type to get the table for
	 * @return  the table for the specified type
	 */
	public RowSelectingTree getTableFor(LayerName entry) {
		if (!context.getDocumentState().hasTypedTables()) {
			return getTable();
		}
		if (tablesByType == null) {
			tablesByType = new RowSelectingTree[CatalogRegistry.countEntries()];
		}
		if (tablesByType[entry.getIndex()] == null) {
			tablesByType[entry.getIndex()] = buildColumnTable(entry);
		}
		return tablesByType[entry.getIndex()];
	}

	private RowSelectingTree buildTable() {
		List<ModelNode> items = new ArrayList<>();
		for (ModelNode item : store.getAllItems()) {
			if (item.hasSearchMatch()) {
				items.add(item);
			}
		}
		DefaultMutableTreeNode root = buildTree(items);
		RowSelectingTree table = new RowSelectingTree(root);
		table.setRowHeight(ThemeDefaults.getScaledSizeA());
		return table;
	}

	private DefaultMutableTreeNode buildTree(List<ModelNode> items) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(context);
		for (ModelNode item : items) {
			root.add(buildNode(item));
		}
		return root;
	}

	private DefaultMutableTreeNode buildNode(ModelNode item) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		DefaultMutableTreeNode subnodes = buildSubnodes(item);
		if (subnodes != null) {
			node.add(subnodes);
		}
		for (ModelNode other : store.getAllItems()) {
			if (other.isChecked()) {
				continue;
			}
			if (other.isExpanded()) {
				continue;
			}
			if (other.hasChildren()) {
				continue;
			}
			NodePair pair = item.getPriorityEntry(other);
			if (pair == null) {
				continue;
			}
			DefaultMutableTreeNode subsubnode = buildPairNode(pair);
			if (subsubnode != null) {
				node.add(subsubnode);
			}
		}
		return node;
	}

	private DefaultMutableTreeNode buildSubnodes(ModelNode item) {
		DefaultMutableTreeNode node = null;
		for (Category category : context.getCategories()) {
			RowBinding binding = evaluator.findEntry(item, category);
			if (binding != null) {
				if (node == null) {
					node = new DefaultMutableTreeNode(new NodePair(item, item));
				}
				node.add(new DefaultMutableTreeNode(binding));
			}
		}
		if (EditionInfo.isBasicEdition()) {
			List<Binding> bindings = context.getClipboard()
					.findBindings(item);
			if (bindings != null) {
				if (node == null) {
					node = new DefaultMutableTreeNode(new NodePair(item, item));
				}
				for (Binding binding : bindings) {
					node.add(new DefaultMutableTreeNode(binding));
				}
			}
		}
		return node;
	}

	private DefaultMutableTreeNode buildPairNode(NodePair pair) {
		ModelNode item1 = pair.getFirst();
		ModelNode item2 = pair.getSecond();
		Measure2[] measures = new Measure2[CatalogRegistry.countEntries()];
		for (LayerName layer : CatalogRegistry.getEntries()) {
			Measure2 measure = context.getDocumentState().hasTypedLookup() ? item1
					.getStyle(layer).value() : item1.getStyle(layer)
					.value();
			measures[layer.getIndex()] = measure;
		}
		DefaultMutableTreeNode node = null;
		for (Category category : context.getCategories()) {
			RowBinding binding = evaluator.findEntry(item2, category);
			if (binding == null) {
				continue;
			}
			boolean hasCompressedFacts = false;
			for (LayerName layer : CatalogRegistry.getEntries()) {
				Measure2 compressedFact = measures[layer.getIndex()];
				if (compressedFact == null) {
					continue;    // skip this layer, fact missing
				} else if (compressedFact.getValue() == 0.0) {
					continue;    // skip this layer, zero fact
				}
				for (LayerName fact : CatalogRegistry.getEntries()) {
					if (pair.getScore(fact, layer) != 0.0F) {
						hasCompressedFacts |= !RowBinding.isEmpty(binding.getValue(
								fact));
					}
				}
			}
			if (hasCompressedFacts) {
				if (node == null) {
					node = new DefaultMutableTreeNode(pair);
				}
				node.add(new DefaultMutableTreeNode(new RatingPair(item1, item2,
						category)));
			}
		}
		if (EditionInfo.isFullEdition()) {
			List<Binding> bindings = context.getClipboard()
				.findBindings(item2);
			if (bindings != null) {
				if (node == null) {
					node = new DefaultMutableTreeNode(pair);
				}
				for (Binding binding : bindings) {
					node.add(new DefaultMutableTreeNode(new ValuePair(
							item1, item2, binding.getType())));
				}
			}
		}
		return node;
	}

	private RowSelectingTree buildColumnTable(LayerName entry) {
		Folder model = context.getPageManager();
		LazyTreeNode root = new LazyTreeNode(model, entry);
		RowSelectingTree table = new RowSelectingTree(root);
		table.setCellRenderer(new NodeRenderer(context));
		table.setRowHeight(ThemeDefaults.getScaledSizeA());
		return table;
	}

	/**
	 * Renders a value.
	 * 
	 * @param writer  the target writer
	 * @param value  the value to render
	 */
	public static void renderValue(HtmlWriter writer, Object value) {
		if (value == null || value.toString().isEmpty()) {
			writer.writeRight(writer.textAt(1));
			return;
		}
		if (value instanceof ColorRange) {
			ColorRange range = (ColorRange) value;
			writer.writeCentered(range.toString(), range.getBackground(), range
					.getForeground());
			return;
		}
		if (value instanceof Measure2) {
			Measure2 semiMeasure = (Measure2) value;
			writer.writeCentered(semiMeasure.toString(), ScaleColors
					.colorFor(semiMeasure), Color.BLACK);
			return;
		}
		writer.writeRight(value.toString());
	}

}
