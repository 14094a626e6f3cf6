/*
 * A Swing panel shows a tree-backed table model in a JTable and turns the tree selection held by a
 * GroupingPanel into lists of Node2 items. The constructor wires the model, the table, the mouse
 * handlers and a tooltip header, then sizes and renders columns by model index. applyAction calls
 * collectSelectedItems, which maps each selected tree node's type to rendered nodes through
 * collectFromGroup, collectWithChildren, addWithDescendants and addMatching. It then opens entry
 * dialogs and may launch a window. onExit clears per-node attributes and refreshes the table, and
 * most branches depend on Flags3.isFlagSet.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeTablePanel extends JPanel implements ExitListener {
	
	private final TreeTableModel3 tableModel;
	
	private final JTable table;
	
	private final TableColumnModel columnModel;
	
	/**
	 * Obtained once from the context in the constructor and only read afterwards; applyAction and
	 * collectSelectedItems see whatever that set holds when they run.
	 */
	private Set<DefaultMutableTreeNode> selectedNodes;
	
	private final GroupingPanel context;

	private final RowDragHandler2 dragHandler;

	TreeTablePanel(GroupingPanel inContext, 
			DisplayMode mode, 
			LayerName layer) {
		super(new BorderLayout());
		context = inContext;
		RowSelectRenderer renderer = context.getTree();
		selectedNodes = context.getSelectedNodes();
		final boolean flagSet = Flags3.isFlagSet()
				;
		Project modelCtx = context.getModel();
		
		// The model must exist before the header is built, because TooltipTableHeader reads
		// tableModel.tooltips.
		tableModel = new TreeTableModel3( 
				context, mode, layer);
		table = new JTable( tableModel);
		
		int rowHeight = ThemeDefaults.getScaledSizeA();
		table.setRowHeight(rowHeight);
		table.setGridColor(Color.LIGHT_GRAY);
		table.setCellSelectionEnabled(true);
		final MouseListener listener = new TreeSelectionMouseListener( this);
		table.addMouseListener( listener);
		
		dragHandler = new RowDragHandler2(
				modelCtx, table, tableModel);
		table.addMouseListener( dragHandler);

		columnModel = table.getColumnModel();
		TableColumn column;
		
		final JTableHeader tableHeader = new TooltipTableHeader(
			columnModel, tableModel.tooltips);
		// Reordering is off, so view and model column indices stay equal and the width and
		// renderer switch below keeps matching the right columns.
		tableHeader.setReorderingAllowed( false);
		final MouseListener handler = new ChartMouseHandler(
				this, inContext);
		tableHeader.addMouseListener( handler);
		table.setTableHeader( tableHeader);

		final TableCellRenderer headerRenderer = new GrayLabelRenderer( this);

		// without the flag set, the default renderer is always used
		final TableCellRenderer defaultRenderer;
		if (mode == DisplayMode.IMPACT && flagSet) {
			defaultRenderer = new DefaultCellRenderer( renderer);
		} 
		else if (modelCtx.isEditMode() && flagSet) {
			defaultRenderer = new BooleanRenderer( renderer);
		}
		else {
			defaultRenderer = new DefaultCellRenderer(
					renderer);
		}
		// Each column gets the gray header renderer before the flag check, so headers are styled
		// even when sizing is skipped.
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			column = columnModel.getColumn(i);
			column.setHeaderRenderer(headerRenderer);

			int columnIndex = table.convertColumnIndexToModel(i);
			if (!flagSet) {
				return;
			}
			// With the flag set, model column 0 is capped at 40 px, column 1 uses the tree's
			// renderer at 400 px, and every later column uses defaultRenderer at 50 px.
			switch (columnIndex) {
			case 0: {
				column.setMaxWidth(40);
				column.setPreferredWidth(40);
			}
			break;
			case 1: {
				column.setCellRenderer( renderer);
				column.setPreferredWidth(400);
			}
			break;
			default: {
				column.setCellRenderer( defaultRenderer);
				column.setPreferredWidth(50);
			}
			break;
			}
		}

		add( new JScrollPane(table), Strings.position(this, SCROLL_PANE_CC));
	}

	/**
	 * Operation 1 leaves the tree untouched; any other value resets attributes and then fires a
	 * data change so the table redraws from the cleared state.
	 */
	@Override
	public void onExit( int operation) {
		final boolean stateAware = Flags3.isFlagSet()
				;
		if( operation != 1) {
			// The root cast sits outside the try, so a root that is not a DefaultMutableTreeNode
			// ends the call with an exception instead of being skipped.
			Enumeration<?> nodes = ((DefaultMutableTreeNode 
					) context.getTree().getModel().getRoot())
					.preorderEnumeration();
			while( nodes.hasMoreElements()) {
				try {
					final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode
							) nodes.nextElement();
					final TreeNodeData treeItem = (TreeNodeData) childNode.getUserObject();
					treeItem.clearAttributes();
				} 
				catch( Exception e) {
					if( !stateAware) {
						break;
					}
					continue;
				}
				if( !stateAware) {
					return;
				}
			}
			tableModel.fireTableDataChanged();
		}
	}
	
	void saveToFile( String format,
			File outputFile) 
			throws FileNotFoundException, UnsupportedEncodingException {
		tableModel.export( format, outputFile);
	}
    
	/**
	 * An empty selection and a selection that yields no items each raise their own warning;
	 * otherwise items are split into cache entries to edit and columns to launch.
	 */
	void applyAction( DocumentModel model) {
		final boolean referenceModeEnabled = Flags3.isFlagSet()
				;
		final Set<DefaultMutableTreeNode> userObjects = selectedNodes; 
		if( userObjects.isEmpty()) {
			DialogReporter.showWarningOn( this,
					Messages.get( messages[3]),
					Messages.get( messages[2]));
		}
		else {
			final List<Node2> elementi = collectSelectedItems();
			if( elementi.isEmpty()) {
				DialogReporter.showWarningOn( this,
						Messages.get( messages[4]),
						Messages.get( messages[6]));
			}
			else {
				// Example with the flag set: items [GroupColumn g holding entry e, a, b] give
				// entries {e} and columns [a, b], so e is edited and a window opens for a and b.
				final List<Node2> columns = new ArrayList<Node2>();
				// A HashSet removes duplicate entries when several GroupColumns share one, but it
				// makes the edit order unspecified.
				final Set<CacheEntry> entries = new HashSet<CacheEntry>();
				CacheEntry entry;
				for( Node2 item: elementi) {
					if( item instanceof GroupColumn) {
						entry = ((GroupColumn) item).getEntry();
						entries.add( entry);
						if( !referenceModeEnabled) {
							columns.add( item);
						}
					}
					else {
						columns.add( item);
					}
					if( !referenceModeEnabled) {
						break;
					}
				}
				Project modelCtx = context.getModel();
				boolean diagramChanged = false;
				for( CacheEntry cacheEntry: entries) {
					diagramChanged = EntryDialogs.edit(
						modelCtx, null, cacheEntry,
						getGraphicsConfiguration());
					if( !referenceModeEnabled) {
						break;
					}
					// The table refreshes after each edit that reports a diagram change, so later
					// dialogs start from current rows.
					if( diagramChanged) {
						refreshTable();
					}
				}
				// without the flag set, the first edited entry decides on the launch
				final boolean launch;
				if( !referenceModeEnabled && !entries.isEmpty()) {
					launch = diagramChanged;
				}
				else {
					launch = columns.size() > 0;
				}
				if( launch) {
					WindowLauncher.launch( modelCtx, 
							 columns, 
							 model, this, 
							 context.getTitle(),
							 getGraphicsConfiguration());
				}
			}
		}
	}
    
	/**
	 * Besides collecting items, this can change state: Scenario nodes apply a binding through the
	 * drag handler and refresh the table. An exception on one node is logged and does not stop the
	 * others.
	 */
	ArrayList<Node2> collectSelectedItems() {
		// A list, not a set, so overlapping selections such as All together with an Asset add the
		// same Node2 twice.
		final ArrayList<Node2> elementi = new ArrayList<Node2>();
		final boolean stateAware = Flags3.isFlagSet()
				;
		final Iterator<DefaultMutableTreeNode> iterator = selectedNodes.iterator();
		boolean hasNext = iterator.hasNext();
		nodes:
		while( hasNext) {
			final DefaultMutableTreeNode utileTreeNode = iterator.next();
			try {
				final TreeNodeData utileNodo = (TreeNodeData) utileTreeNode.getUserObject();
				// without the flag set, each case falls through to the next one
				switch( utileNodo.type) {
				case All:
					Collections.addAll( elementi,
							context.getModel().getRenderer().getAllNodes());
					if( stateAware) {
						break;
					}
				case Risk:
					DebugLog.logLabeled( messages[0], 
							utileNodo.type);
					if( stateAware) {
						break;
					}
				case AssetCategory:
					DebugLog.logLabeled( messages[5], 
							utileNodo.type);
					if( stateAware) {
						break;
					}
				case ThreatCategory:
					DebugLog.logLabeled( messages[5], 
							utileNodo.type);
					if( stateAware) {
						break;
					}
				// Layer nodes add every rendered Node2 whose kind belongs to the layer's group
				// tree.
				case Layer:
					final Set<ModelNode> allLayer = collectFromGroup(
							utileNodo.getLayer());
					addMatching( elementi, allLayer);
					if( stateAware) {
						break;
					}
				// Example: an asset X with child Y gives {X, Y}, and every rendered node whose
				// getKind() is X or Y is added.
				case Asset:
					final ModelNode valueID = utileNodo.getAsset();
					final Set<ModelNode> nodeb = collectWithChildren( valueID);
					addMatching( elementi, nodeb);
					if( stateAware) {
						break;
					}
				case Vulnerability:
					DebugLog.logLabeled( messages[5], 
							utileNodo.type);
					if( stateAware) {
						break;
					}
				case Impact:
					DebugLog.logLabeled( messages[5], 
							utileNodo.type);
					if( stateAware) {
						break;
					}
				case Measure:
					DebugLog.logLabeled( messages[5], 
							utileNodo.type);
					if( stateAware) {
						break;
					}
				case Threat:
					// Threat matching compares the node's asset-threat value with each rendered
					// node's bounds using equals.
					for( Node2 item: context.getModel().getRenderer().getAllNodes()) {
						final boolean matches = utileNodo.getAssetThreat().equals( item.getBounds());
						if( !stateAware) {
							hasNext = matches;
							continue nodes;
						}
						if( matches) {
							elementi.add( item);
						}
					}
					if( stateAware) {
						break;
					}
				case Scenario:
				case Scenario2:
					final Binding control = utileNodo.getControl();
					if( dragHandler.applyBinding( control, getGraphicsConfiguration())) {
						tableModel.fireTableDataChanged();
					}
					break;
				default:
					break;
				}
			} 
			catch( Exception e1) {
				DebugLog.logException( e1);
			}
			if( !stateAware) {
				break;
			}
			hasNext = iterator.hasNext();
		}
		return elementi;
	}
	
	/**
	 * Reads isFlagSetAlt rather than isFlagSet. The HashSet keeps a node reached from two group
	 * members only once.
	 */
	private Set<ModelNode> collectFromGroup( Category5 group) {
		final boolean stateAware = Flags3.isFlagSetAlt()
				;
		final HashSet<ModelNode> allLayer = new HashSet<ModelNode>();
		for( ModelNode node: group.getNodes()) {
			addWithDescendants( allLayer, node);
			if( stateAware) {
				break;
			}
		}
		return allLayer;
	}
	
	private Set<ModelNode> collectWithChildren( ModelNode root) {
		final HashSet<ModelNode> nodeb = new HashSet<ModelNode>();
		addWithDescendants( nodeb, root);
		return nodeb;
	}

	/**
	 * Depth-first and pre-order: the node goes in before its children. The set does not stop
	 * revisits, so the child links must form a tree for the recursion to end.
	 */
	private void addWithDescendants( 
			Set<ModelNode> nodes,
			ModelNode valueID) {
		final boolean stateAware = Flags3.isFlagSet()
				;
		nodes.add( valueID);
		for( ModelNode n: valueID.getChildren()) {
			addWithDescendants( nodes, n);
			if( !stateAware) {
				break;
			}
		}
	}

	/**
	 * The result follows the renderer's array order, not the order of collectedNodes, and appends
	 * to the caller's list.
	 */
	private void addMatching( List<Node2> matchingItems,
			Set<ModelNode> collectedNodes) {
		final Node2[] allNodes = context.getModel()
			.getRenderer().getAllNodes();
		final boolean stateAware = Flags3.isFlagSet()
				;
		for( Node2 nodo: allNodes) {
			final ModelNode nodeId = nodo.getKind();
			if( collectedNodes.contains( nodeId)) {
				matchingItems.add( nodo);
			}
			if( !stateAware) {
				break;
			}
		}
	}

    /*
     * Update the table rows.
     */
	public void refreshTable() {
		// Called after entry dialogs report a diagram change, and usable by other code holding the
		// panel.
		tableModel.fireTableDataChanged();
	}

	/**
	 * Seven strings from the static block. Indices 2, 3, 4 and 6 go through Messages.get for
	 * warning dialogs, 0 and 5 label debug logs, and 1 is the scroll pane's layout constraint.
	 */
	private static final String[] messages;

	static {
		final String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String source = "";
		int length = source.length();
		char chunkLength = '\u0016';
		int index = -1;
		int key = 91;
		boolean secondSource = false;
		while (true) {
			if (length == 0) break;
			index++;
			if (length == 0) break;
			final char[] chars = source.substring(index, index + chunkLength).toCharArray();
			int j = 0;
			do {
				final int mask;
				switch (j % 7) {
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 41;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 95;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < length) {
				chunkLength = source.charAt(index);
				continue;
			}
			if (secondSource) {
				break;
			}
			source = "";
			length = source.length();
			chunkLength = '\u0016';
			index = -1;
			key = 74;
			secondSource = true;
		}
		messages = decoded;
	}

	/**
	 * Static initializers run in textual order, so this field must stay after the block that
	 * assigns messages or it would read a null array.
	 */
	private static final String SCROLL_PANE_CC = messages[1];

	JTable getTable() {
		return table;
	}

	/**
	 * These static accessors hand the panel's private parts to code that holds only a panel
	 * reference.
	 */
	static JTable getTable(TreeTablePanel panel) {
		return panel.table;
	}

	static TableColumnModel getColumnModel(TreeTablePanel panel) {
		return panel.columnModel;
	}

	static TreeTableModel3 getTableModel(TreeTablePanel panel) {
		return panel.tableModel;
	}

	static Set<DefaultMutableTreeNode> getSelectedNodes(TreeTablePanel panel) {
		return panel.selectedNodes;
	}

	static GroupingPanel getContext(TreeTablePanel panel) {
		return panel.context;
	}
}
