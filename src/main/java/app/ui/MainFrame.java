package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/**
 * Main window holding two trees of nodes together with the menus and
 * toolbars used to link and unlink the nodes.
 */
public final class MainFrame implements CommandOwner
{
/** Text table decoded when the class is loaded. */
private static final String[] TEXT;

static
{
	String[] values = new String[ 18 ];
	java.util.Arrays.fill( values, "" );
	int count = decodeText( values, 0, "", 17, 18 );
	decodeText( values, count, "", 5, 110 );
	TEXT = values;
}

/**
 * Decodes one packed source of text segments into the table.  Every
 * segment after the first is preceded by its length.
 *
 * @param values table receiving the decoded text
 * @param count number of entries already stored in the table
 * @param packed packed source of segments
 * @param length length of the first segment
 * @param key key combined with each character
 *
 * @return number of entries stored in the table afterwards
 */
private static int decodeText(
	String[] values,
	int count,
	String packed,
	int length,
	int key )
{
	int index = 0;
	if ( packed.isEmpty() ) return count;

	while ( true )
	{
		if (packed.isEmpty()) return count;
		char[] chars = packed.substring(
			index, index + length ).toCharArray();

		for ( int i = 0; i < chars.length; ++i )
		{
			int mask;

			switch ( i % 7 )
			{
			case 0: mask = 3; break;
			case 1: mask = 15; break;
			case 2: mask = 61; break;
			case 3: mask = 88; break;
			case 4: mask = 9; break;
			case 5: mask = 89; break;
			default: mask = 17; break;
			}

			chars[ i ] = (char)( chars[ i ] ^ ( key ^ mask ));
		}

		values[ count++ ] = new String( chars ).intern();
		index += length;

		if ( index >= packed.length() )
			return count;

		length = packed.charAt( index );
		++index;
	}
}

/** Inverse of the project's read only flag. */
private final boolean editable;

/** Label displayed above the left tree. */
private static final String leftLabel =
	Strings.lookup( TEXT[ 11 ] ).toUpperCase();

/** Label displayed above the right tree. */
private static final String rightLabel =
	Strings.lookup( TEXT[ 5 ] ).toUpperCase();

/** Window title. */
private final String title;

/** Swing frame that hosts the entire user interface. */
private final JFrame frame;

/** Listener notified when the window closes. */
private final ExitListener listener;

/** Project shown in the window. */
private final Project context;

/** Page manager of the project. */
private final Folder store;

/** Model of the left tree. */
private ObjectTreeModel leftModel;

/** Component displaying the left hand tree of nodes. */
private ExpandingTree leftTree;

/** Paths currently selected in the left tree. */
private TreePath[] selectedPaths;

/** Nodes currently chosen from the left tree. */
private final Set<ModelNode> leftSelection =
	new HashSet<ModelNode>();

/** Annotations currently selected in the left tree. */
private final Set<Annotation> selectedItems =
	new HashSet<Annotation>();

/** Component displaying the right hand tree. */
private ExpandingTree rightTree;

/** Nodes selected in the right hand tree. */
private final Set<ModelNode> rightSelection =
	new HashSet<ModelNode>();

/** Diagram window updated after link changes, when open. */
private DiagramWindow observer = null;

/** Handler fed with the objects selected in the left tree. */
private ItemHandler2 leftAction = null;

/** Second handler fed with the objects selected in the left tree. */
private ItemHandler2 rightAction = null;

/** Tool handler fed with the objects selected in the left tree. */
private ToolHandler toolAction = null;

/** Handler receiving the visible rows of the left tree. */
private DataHandler dataAction = null;

/** Auxiliary dialog maintained by the main window. */
private ZoomDialog auxAction = null;

/** Renderer used by the left tree. */
private TreeRowRenderer leftRenderer;

/** Renderer used by the right tree. */
private TreeRowRenderer rightRenderer;

/** History used to undo and redo link edits. */
private final UndoHistory undoStack =
	new UndoHistory();

/** View wrapping the left panel and tree. */
private PanelTreeView leftView;

/** View wrapping the right panel and tree. */
private PanelTreeView rightView;

/**
 * Creates the main application window.
 *
 * @param context the project context to display
 * @param listener the listener notified when the window closes
 * @param title the window title
 * @param gc the graphics configuration for the frame
 */
public MainFrame( Project context,
		ExitListener listener,
		String title,
		GraphicsConfiguration gc )
{
	this.listener = listener;
	this.context = context;
	editable = !Project.isReadOnly( context );

	this.title = title;
	frame = Strings.createFrame(
		this.title, gc );
	frame.setDefaultCloseOperation(
		JFrame.DO_NOTHING_ON_CLOSE );
	frame.addWindowListener(
		new WindowCloser( this ) );

	Container content = frame.getContentPane();

	// Create the menu bar
	JMenuBar menuBar = new JMenuBar();
	frame.setJMenuBar( menuBar );

	NewAction newAction = new NewAction( this );
	OpenAction openAction = new OpenAction( this );
	SaveAction saveAction = new SaveAction( this );

	JMenu fileMenu = new JMenu(
		Strings.styled( TEXT[ 10 ], TextStyle.Sentence ) );
	menuBar.add( fileMenu );
	fileMenu.add( newAction );
	fileMenu.add( openAction );
	fileMenu.add( saveAction );

	JMenu editMenu = new JMenu(
		Strings.styled( TEXT[ 17 ], TextStyle.Sentence ) );
	menuBar.add( editMenu );
	editMenu.add( new CopyAction( this ) );
	editMenu.add( new PasteAction( this ) );
	editMenu.add( new CutAction( this ) );

	JMenu optionsMenu = new JMenu(
		Strings.styled( TEXT[ 4 ], TextStyle.Sentence ) );
	menuBar.add( optionsMenu );
	optionsMenu.add( new SettingsAction( context, frame ) );

	// Create the visible panels on the right and left sides
	JPanel left = buildLeftPanel();
	JPanel right = buildRightPanel();

	JSplitPane split = new JSplitPane(
		JSplitPane.HORIZONTAL_SPLIT, left, right );
	content.add( split, Strings.position(content, split, TEXT[ 15 ]) );

	JToolBar bottomBar = new JToolBar();
	bottomBar.setFloatable( false );
	bottomBar.add( Box.createHorizontalGlue() );

	UndoAction undo = new UndoAction( this );
	RedoAction redo = new RedoAction( this );
	undoStack.setActions( undo, redo );

	if ( !editable )
	{
		bottomBar.add( undo );
		bottomBar.add( redo );
		bottomBar.add( Box.createHorizontalStrut( 10 ) );

		bottomBar.add( new ZoomInAction( this ) );
		bottomBar.add( new ZoomOutAction( this ) );
		bottomBar.add( new FitAction( this ) );
		bottomBar.add( Box.createHorizontalGlue() );
	}

	bottomBar.add( new ExpandSelectedAction( leftTree, null ) );
	bottomBar.add( new CollapseAction( this ) );
	bottomBar.add( new ExpandAllAction( this ) );
	bottomBar.add( new CollapseAllAction( this ) );
	bottomBar.add( new RefreshAction( this ) );
	bottomBar.add( new SearchAction( this ) );

	bottomBar.add( Box.createHorizontalGlue() );
	bottomBar.add( Box.createHorizontalStrut( 10 ) );
	bottomBar.add( context.getHistory() );
	bottomBar.add( Box.createHorizontalStrut( 10 ) );

	bottomBar.add( new HelpAction( this ) );
	bottomBar.add(
		Icons.createButton( TEXT[ 0 ] ) );
	bottomBar.add( new AboutAction( frame ) );
	content.add( bottomBar, Strings.position(content, bottomBar, TEXT[ 1 ]) );

	ComponentSizes.apply( frame );
	split.setDividerLocation(
		frame.getWidth() / 2 );
	LayoutStore.restoreLayout(
		context, frame );

	store = context.getPageManager();
}

/**
 * Builds the panel that holds the left hand tree and its controls.
 *
 * @return the panel representing the left hand side of the window
 */
private JPanel buildLeftPanel()
{
	// Create the left tree
	leftModel = new ObjectTreeModel(
		context, new AcceptAllFilter( null ) );
	RootNode category = (RootNode)
		leftModel.getRoot();
	Map<Object, ViewNode> categoryMap =
		category.getIndex();

	leftTree = new ExpandingTree(
		leftModel );
	leftRenderer = new TreeRowRenderer();
	leftRenderer.setSelectionColors(
		Color.BLACK, Palette.LEFT_TREE );
	leftTree.setCellRenderer( leftRenderer );
	leftTree.addTreeSelectionListener(
		new TreeSelectionHandler6( this, null ) );
	leftTree.addTreeExpansionListener(
		new TreeExpansionHandler( this, null ) );

	TreeMenuListener treeListener =
		new TreeMenuListener( context, leftTree );
	ToggleAction toggle = new ToggleAction( this );
	treeListener.addAction( toggle );
	leftTree.addMouseListener( treeListener );
	ToolTipManager.sharedInstance().
		registerComponent( leftTree );
	leftTree.expandVisibleRows();

	IntSpinner slider = new IntSpinner( 1, 1 );
	slider.setMaximumSize(
		slider.getPreferredSize() );
	slider.setChangeListener(
		new TableSelectionListener(
			slider, leftTree, null, null ) );

	JPanel leftPanel = new JPanel(
		new BorderLayout() );
	JToolBar leftToolbar = new JToolBar();
	leftToolbar.setFloatable( false );
	leftToolbar.add( new JLabel(
		leftLabel ) );
	leftToolbar.add(
		Box.createHorizontalStrut( 3 ) );
	leftToolbar.add(
		new TreeLevelControl( leftTree, null, slider ) );
	leftToolbar.add( slider );
	leftToolbar.add(
		Box.createHorizontalGlue() );
	leftToolbar.add( new LeftToolAction(
		this ) );
	leftPanel.add(
		leftToolbar, Strings.position( leftPanel, leftToolbar, TEXT[ 16 ] ) );
	leftPanel.add(
		new JScrollPane( leftTree ),
		Strings.position( leftPanel, TEXT[ 6 ] ) );

	Map<Object, String> nodeLabels = context.
		getPageManager().getPageLabels();
	leftView = new PanelTreeView(
		leftPanel, leftTree, nodeLabels,
		categoryMap, String.format(
		TEXT[ 12 ],
		Strings.lookup( TEXT[ 9 ] ),
		Strings.lookup( TEXT[ 13 ] ) ), frame );

	return leftPanel;
}

/**
 * Builds the panel that holds the right hand tree and its controls.
 *
 * @return the panel representing the right hand side of the window
 */
private JPanel buildRightPanel()
{
	// Create the right tree
	ObjectTreeModel pieceModel = new ObjectTreeModel( context, null );
	RootNode pieceNodes = (RootNode)pieceModel.getRoot();
	Map<Object, ViewNode> pieceNodeMap =
		pieceNodes.getIndex();

	rightTree = new ExpandingTree(
		pieceModel );

	rightRenderer = new TreeRowRenderer();
	rightRenderer.setSelectionColors(
		Color.BLACK, Palette.RIGHT_TREE );
	rightTree.setCellRenderer( rightRenderer );
	rightTree.expandVisibleRows();

	IntSpinner rowSource = new IntSpinner( 1, 1 );
	rowSource.setMaximumSize(
		rowSource.getPreferredSize() );
	rowSource.setChangeListener(
		new TableSelectionListener(
			rowSource, rightTree, null ) );

	JPanel rightPanel = new JPanel(
		new BorderLayout() );
	JToolBar rightToolbar = new JToolBar();
	rightToolbar.setFloatable( false );
	rightToolbar.add( new JLabel(
		rightLabel ) );
	rightToolbar.add(
		Box.createHorizontalStrut( 3 ) );
	rightToolbar.add( new TreeLevelControl(
		rightTree, null, rowSource ) );
	rightToolbar.add( rowSource );
	rightToolbar.add(
		Box.createHorizontalGlue() );
	rightToolbar.add( new RightToolAction(
		this ) );
	rightPanel.add(
		rightToolbar, Strings.position( rightPanel, rightToolbar, TEXT[ 14 ] ) );
	rightPanel.add(
		new JScrollPane( rightTree ),
		Strings.position( rightPanel, TEXT[ 15 ] ) );

	Map<Object, String> pieceLabelMap = context.
		getPageManager().getPageLabels();
	rightView = new PanelTreeView(
		rightPanel, rightTree, pieceLabelMap,
		pieceNodeMap, String.format(
		TEXT[ 2 ],
		Strings.lookup( TEXT[ 8 ] ),
		Strings.lookup( TEXT[ 3 ] ) ), frame );

	return rightPanel;
}

/**
 * Links every leaf below the first node with every leaf below the second
 * node, skipping pairs that are already linked.
 *
 * @param source node whose leaves form the first side of each link
 * @param target node whose leaves form the second side of each link
 */
public void linkNodes(
	ModelNode source, ModelNode target )
{
	Iterator<ModelNode> it =
		collectNodes( source ).
		iterator();

	while ( it.hasNext() )
	{
		ModelNode left = it.next();

		for ( Iterator<ModelNode> jt =
			collectNodes( target ).
			iterator(); jt.hasNext(); )
		{
			addAnnotation( left,
				jt.next(), 100 );
		}
	}
}

/**
 * Collects all leaf nodes beneath the provided node.
 *
 * @param node node whose leaves are required
 *
 * @return set containing each leaf node found below the provided node
 */
private Set<ModelNode> collectNodes(
	ModelNode node )
{
	Set<ModelNode> set =
		new HashSet<ModelNode>();

	collectNodes( set, node );
	return set;
}

/**
 * Collects all leaf nodes beneath the provided node and stores them in the
 * supplied set.
 *
 * @param set accumulator for the leaves
 * @param node node whose leaves are required
 */
private void collectNodes(
	Set<ModelNode> set,
	ModelNode node )
{
	if ( node.hasChildren() )
	{
		Iterator<ModelNode> it =
			node.getChildren().iterator();

		while ( it.hasNext() )
		{
			collectNodes(
				set, it.next() );
		}
	}
	else
	{
		set.add( node );
	}
}

/**
 * Removes the links between every leaf below the first node and every leaf
 * below the second node.  The operation performs the reverse of
 * {@link #linkNodes(ModelNode, ModelNode)}.
 *
 * @param source node whose leaves form the first side of each link
 * @param target node whose leaves form the second side of each link
 */
public void unlinkNodes(
	ModelNode source, ModelNode target )
{
	Iterator<ModelNode> it =
		collectNodes( source ).iterator();

	while ( it.hasNext() )
	{
		ModelNode left = it.next();

		Iterator<ModelNode> jt =
			collectNodes( target ).
			iterator();

		while ( jt.hasNext() )
		{
			addAnnotation( left,
				jt.next(), 0 );
		}
	}
}

/**
 * Adds or removes an annotation between a specific pair of nodes and places
 * the operation on the undo stack.
 *
 * @param left first node of the pair
 * @param right second node of the pair
 * @param type numeric value representing the annotation type (100 for
 * links, 0 for removals)
 */
private void addAnnotation(
	ModelNode left,
	ModelNode right,
	int type )
{
	// Only leaf nodes are linked
	if ( left.hasChildren()
		|| right.hasChildren() )
		return;

	// Don't create links when they already exist, although it is
	// possible to remove them
	if (( type == 100 )
		&& ( left.getLinkBetween( right ) != null ))
		return;

	PairedAction action = new PairedAction(
		left, right );
	undoStack.add( action );
	action.setConfirmCommand(
		left.getLinkBetween( right ));

	if ( type == 0 )
	{
		left.unlink( right );
	}
	else
	{
		// Mode 0 skips the check of the new link
		if ( context.getDocumentState().getMode() != 0 )
		{
			String error = context
				.getStatusBar().describeLink(left, right);
			if ( error.length() > 0 )
			{
				DialogReporter.showInfoFor(
					context, Strings.lookup( TEXT[ 7 ] ), error );

				// Mode 2 refuses a link that was reported
				if ( context.getDocumentState().getMode() == 2 )
				{
					return;
				}
			}
		}

		Annotation relation =
			Annotation.of(
				left, right );

		if ( relation != null )
		{
			relation.setAll( type );
			left.setLink( relation );
		}
	}

	action.setCancelCommand(
		left.getLinkBetween( right ));

	if ( observer != null )
		observer.layout();
}

/**
 * Closes the window, refreshing the tree views before notifying listeners.
 */
void closeWindow()
{
	if ( leftView != null )
		leftView.refresh();

	if ( rightView != null )
		rightView.refresh();

	finish( 0 );
	context.refreshAll();
}

/**
 * Undoes all outstanding changes prior to closing the window.
 */
private void undoAllAndClose()
{
	if ( leftView != null )
		leftView.refresh();

	if ( rightView != null )
		rightView.refresh();

	while ( undoStack.canUndo() )
		undoStack.undo();

	finish( 1 );
	context.refreshAll();
}

/**
 * Indicates whether undo operations are currently available.
 *
 * @return <code>true</code> when changes can be undone
 */
private boolean canUndo()
{
	return !editable
		&& undoStack.canUndo();
}

/**
 * Notifies the exit listener and saves the layout.
 *
 * @param result result code describing how the user closed the window
 */
private void finish( int result )
{
	ToolTipManager.sharedInstance().
		unregisterComponent(
			leftTree );

	if ( observer != null )
		observer.refresh();

	if ( listener != null )
		listener.onExit( result );

	LayoutStore.saveLayout( context );
}

/**
 * Updates the set of selected nodes contained in the left hand tree.
 */
private void updateLeftSelection()
{
	leftSelection.clear();
	selectedItems.clear();

	selectedPaths = leftTree.getSelectionPaths();

	if ( selectedPaths == null )
		return;

	for ( TreePath path : selectedPaths )
	{
		ViewNode node =
			(ViewNode)path.
			getLastPathComponent();

		if ( node instanceof MemberNode )
		{
			collectItem( leftSelection, (MemberNode)node );
		}

		if ( node instanceof ItemNode )
		{
			selectedItems.add(
				(Annotation)node.getUserObject() );
		}
	}
}

/**
 * Updates the set of nodes selected in the right hand tree.
 */
private void updateRightSelection()
{
	rightSelection.clear();

	TreePath paths[] =
		rightTree.
		getSelectionPaths();

	if ( paths == null )
		return;

	for ( TreePath path : paths )
	{
		ViewNode node =
			(ViewNode)path.
			getLastPathComponent();

		if ( node instanceof ClassNode )
		{
			collectCategory(
				rightSelection, (ClassNode)node );
		}

		if ( node instanceof MemberNode )
		{
			collectItem( rightSelection, (MemberNode)node );
		}
	}
}

/**
 * Collects all leaf nodes contained within the supplied category node.
 *
 * @param set accumulator for the selected nodes
 * @param category category whose contents are required
 */
private void collectCategory(
	Set<ModelNode> set,
	ClassNode category )
{
	Category5 database = (Category5)category.getUserObject();

	for ( ModelNode node : database.getNodes() )
	{
		addLeaves( set, node );
	}
}

/**
 * Collects the node associated with the provided tree item.
 *
 * @param set accumulator for the selected nodes
 * @param item tree item that references the node
 */
private void collectItem(
	Set<ModelNode> set,
	MemberNode item )
{
	ModelNode node =
		(ModelNode)item.getUserObject();

	addLeaves( set, node );
}

/**
 * Adds the leaves contained in the supplied node to the accumulator.
 *
 * @param set accumulator for the selected nodes
 * @param node node whose leaf content is required
 */
private void addLeaves(
	Set<ModelNode> set,
	ModelNode node )
{
	if ( !node.hasChildren() )
	{
		set.add( node );
		return;
	}

	Iterator<ModelNode> it =
		node.getChildren().iterator();

	while ( it.hasNext() )
	{
		addLeaves( set, it.next() );
	}
}

/**
 * Passes the object of each stored selection path to the left tree.
 */
private void deleteSelected()
{
	TreePath[] k =
		selectedPaths;

	for ( TreePath path : k )
	{
		ViewNode node =
			(ViewNode)path.
			getLastPathComponent();

		leftTree.
			selectObject(
				node.getUserObject() );
	}
}

/**
 * Hands the objects selected in the left tree to the left handler.
 */
private void applyLeftAction()
{
	if ( leftAction == null )
		return;

	TreePath[] k =
		leftTree.getSelectionPaths();
	if (( k == null )
		|| ( k.length == 0 ))
	{
		leftAction.clear();
		return;
	}

	List<Object> objects =
		new ArrayList<Object>();

	for ( TreePath path : k )
	{
		ViewNode node =
			(ViewNode)path.
			getLastPathComponent();

		if ( node instanceof RootNode )
		{
			leftAction.clear();
			return;
		}

		objects.add(
			node.getUserObject() );
	}

	leftAction.handle( objects );
}

/**
 * Hands the objects selected in the left tree to the second handler.
 */
private void applyRightAction()
{
	if ( rightAction == null )
		return;

	TreePath[] k =
		leftTree.getSelectionPaths();
	if (( k == null )
		|| ( k.length == 0 ))
	{
		rightAction.clear();
		return;
	}

	List<Object> objects =
		new ArrayList<Object>();

	for ( TreePath path : k )
	{
		ViewNode node =
			(ViewNode)path.
			getLastPathComponent();

		if ( node instanceof RootNode )
		{
			rightAction.clear();
			return;
		}

		objects.add(
			node.getUserObject() );
	}

	rightAction.handle( objects );
}

/**
 * Hands the objects selected in the left tree to the tool handler.
 */
private void applyToolAction()
{
	if ( toolAction == null )
		return;

	TreePath[] k =
		leftTree.getSelectionPaths();
	if (( k == null )
		|| ( k.length == 0 ))
	{
		toolAction.run();
		return;
	}

	List<Object> objects =
		new ArrayList<Object>();

	for ( TreePath path : k )
	{
		ViewNode node =
			(ViewNode)path.
			getLastPathComponent();

		if ( node instanceof RootNode )
		{
			toolAction.run();
			return;
		}

		objects.add(
			node.getUserObject() );
	}

	toolAction.run( objects );
}

/**
 * Publishes the rows currently visible in the left hand tree.
 */
private void publishRowList()
{
	if ( dataAction == null )
		return;

	List<NodeRef> rows =
		new ArrayList<NodeRef>(
			leftTree.getRowCount() );

	for ( int i = 1;
		i < leftTree.getRowCount(); ++i )
	{
		TreePath path =
			leftTree.getPathForRow( i );
		ViewNode node =
			(ViewNode)path.
			getLastPathComponent();
		Object object = node.getUserObject();

		if (( object instanceof Category5 )
			&& !leftTree.isExpanded( path ))
		{
			rows.add( new NodeRef(
				(Category5)object ));
		}

		if ( object instanceof ModelNode )
		{
			rows.add( new NodeRef(
				(ModelNode)object ));
		}
	}

	dataAction.accept(
		new SelectionSnapshot( rows ));
}

/**
 * Returns the history manager used by the window.
 *
 * @return history manager associated with this window
 */
public UndoHistory getUndoStack()
{
	return undoStack;
}

/**
 * Fully expands the left hand tree.
 */
public void reloadLeftTree()
{
	leftTree.expandAll();
}

static void runLeftAction( MainFrame owner )
{
	owner.updateLeftSelection();
	owner.applyLeftAction();
}

static void runRightAction( MainFrame owner )
{
	owner.updateRightSelection();
	owner.applyRightAction();
}

static void runToolAction( MainFrame owner )
{
	owner.applyToolAction();
}

static void runDataAction( MainFrame owner )
{
	owner.publishRowList();
}

static ExpandingTree getLeftTree( MainFrame owner )
{
	return owner.leftTree;
}

static ObjectTreeModel getLeftModel( MainFrame owner )
{
	return owner.leftModel;
}

static DataHandler getDataAction( MainFrame owner )
{
	return owner.dataAction;
}

public void perform( javax.swing.Action action )
{
	if ( action instanceof UndoAction )
		undoStack.undo();
	else if ( action instanceof RedoAction )
		undoStack.redo();
	else if ( action instanceof ExpandAllAction )
		for ( int row = 0; row < leftTree.getRowCount(); ++row )
			leftTree.expandRow( row );
	else if ( action instanceof CollapseAllAction )
		for ( int row = leftTree.getRowCount() - 1; row > 0; --row )
			leftTree.collapseRow( row );
	else if ( action instanceof ZoomInAction || action instanceof ZoomOutAction || action instanceof FitAction )
	{
		if ( auxAction == null )
			auxAction = new ZoomDialog( context, title, frame, this );
		auxAction.setVisible( true );
		auxAction.perform( action instanceof FitAction ? new ZoomResetAction( auxAction ) : action );
	}
	else if ( action instanceof RefreshAction )
	{
		leftView.refresh();
		rightView.refresh();
	}
	else if ( action instanceof LeftToolAction
		|| action instanceof RightToolAction )
	{
		updateLeftSelection();
		updateRightSelection();
		for ( ModelNode left : leftSelection )
			for ( ModelNode right : rightSelection )
				if ( action instanceof LeftToolAction )
					linkNodes( left, right );
				else
					unlinkNodes( left, right );
	}
}

}
