package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * A window showing the editor panel of one group at a time.
 */
public class SinglePaneWindow extends BaseWindow {
	private static final String[] labels;
	
	private static final String title;
	private final ParameterRegistry stateHolder = Session
			.getPrimaryCatalog();
    private Category3 selected;
    /* Field showing the selected group. */
	private JTextField primaryField;
    /* Field showing the entries of the selected panel, if present. */
	private JTextField secondaryField;

	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int count = decode(decoded, 0, "", '\u0007', 71);
		decode(decoded, count, "", '\u0006', 68);
		labels = decoded;
		title = Messages.get(labels[4], TextStyle.Sentence);
	}

	/**
	 * Decodes the length-prefixed entries of the given data into the target
	 * array, starting at the given index.
	 * @return the index after the last decoded entry
	 */
	private static int decode(String[] target, int index, String data,
			int length, int salt) {
		int start = 0;
		if (data.isEmpty()) return index;
		while (true) {
			if (data.isEmpty()) return index;
			char[] chars = data.substring(start, start + length).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (salt ^ mask(pos)));
				pos++;
			} while (pos < chars.length);
			target[index++] = new String(chars).intern();
			int next = start + length;
			if (next >= data.length()) {
				return index;
			}
			length = data.charAt(next);
			start = next + 1;
		}
	}

	private static int mask(int pos) {
		switch (pos % 7) {
		case 0:
			return 111;
		case 1:
			return 52;
		case 2:
			return 59;
		case 3:
			return 123;
		case 4:
			return 59;
		case 5:
			return 24;
		default:
			return 69;
		}
	}

    /**
     * Creates a new instance based on the specified project for the given
     * exit listener.
     * @param project        the associated project
     * @param closer        the associated exit listener
     * @param configuration   the associated graphics configuration
     */
    public SinglePaneWindow(Project project,
            ExitListener closer, String title, GraphicsConfiguration configuration) {
        super(project, Messages.createFrame(configuration), closer, title);
        
        // initialize with empty item list
        buildPanel(NodeSet.EMPTY);
    }
    
    /**
     * Creates a new instance based on the specified project and item list
     * for the given exit listener.
     * @param project        the associated project
     * @param items        the associated items
     * @param closer        the associated exit listener
     * @param configuration   the associated graphics configuration
     */
    public SinglePaneWindow(Project project,
            Collection<Node2> items, ExitListener closer,
            String title, GraphicsConfiguration configuration) {
        super(project, Messages.createFrame(configuration), closer, title);
        
        // initialize with given item list
        NodeSet set = new NodeSet(items);
        buildPanel(set);
    }
    
    /**
     * Creates a new instance based on the specified project and item group
     * for the given exit listener.
     * @param project		the associated project
     * @param group			the associated item group
     * @param closer		the associated exit listener
     * @param configuration   the associated graphics configuration
     */
    public SinglePaneWindow(Project project,
    		Category3 group, ExitListener closer, String title,
    		GraphicsConfiguration configuration) {
        super(project, Messages.createFrame(configuration), closer, title);
        
        // initialize with default set from view
        Flags3 view = project.getRenderer();
        Collection<Node2> items = view.getItems();
        NodeSet set = new NodeSet(items);
        
        // exclude the given group
        set.excludeKey(group);
        
        buildPanel(new NodeSet(set));
    }
    
    /**
     * Builds the top panel.
     * @param set     the active set or <code>null</code> for none
     */
    private void buildPanel(NodeSet set) {
    	int flags = AbstractEditorPanel.getFlags();
    	Container contentPane = frame.getContentPane();
        
        JPanel panel = new JPanel(new GridLayout(1, 0));
        contentPane.add(panel, Strings.position(contentPane, panel, labels[2]));
        
        actions.host = set;
        Collection<Category3> groups;
        boolean cnd = (set == null) || set.isEmpty();
        if (cnd) {
        	groups = project.getPageList();
            if (flags == 0) {
            	groups = collectKeys(set);
            }
        } else {
        	groups = collectKeys(set);
        }
        selected = pickSelection(groups);
        primaryField = new JTextField(selected.toString(), 50);
        primaryField.setEditable(false);
        primaryField.setBackground(StatusUtils.highlightColor);
        primaryField.setForeground(Color.WHITE);
        if (groups.size() > 1) {
            primaryField.addMouseListener(new SelectionChangeListener(this, groups));
        }
        panel.add(primaryField);
        
        if (EditionInfo.isPaidEdition()) {
        	secondaryField = new JTextField(Messages.text(labels[0]), 50);
            secondaryField.setEditable(false);
            secondaryField.setBackground(Color.WHITE);
            secondaryField.setForeground(Color.BLUE);
            secondaryField.addMouseListener(new PanelOpenListener(this, null));
            panel.add(secondaryField);
        }
        
        // create main panel
        TableView tableView = TableView.create(
        		selected, stateHolder);
        TreeTablePanel5 treePanel = new TreeTablePanel5(
        		this, 0, tableView, actions);
        panels.put(selected, treePanel);
        contentPane.add(treePanel, Strings.position(contentPane, treePanel, labels[3]));
        
        Strings.applyTo(frame);
        
        LayoutStore.save(project, frame);
    }
    
    /**
     * Returns all groups contained in the given set.
     * @param set the set to inspect
     * @return the group list
     */
    private Collection<Category3> collectKeys(NodeSet set) {
    	int flags = AbstractEditorPanel.getFlags();
    	Set<Category3> keys = new HashSet<>();
    	for (Node2 item: set) {
    		if (flags == 0) {
    			return keys;
    		}
    		keys.add(item.getKind().getScope());
    		if (flags == 0) {
    			break;
    		}
    	}
    	return keys;
    }
    
    /**
     * Returns the group to select first.
     * @param keys   the available keys
     * @return the entity group
     */
    private Category3 pickSelection(Collection<Category3> keys) {
    	int flags = AbstractEditorPanel.getFlags();
    	for (Category3 group: project.getPageList()) {
    		if (flags == 0) {
    			return group;
    		}
    		if (keys.contains(group)) {
    			return group;
    		}
    		if (flags == 0) {
    			break;
    		}
    	}
    	return project.getDocumentIndex().getDefaultGroup();
    }
    
    /**
     * @return the active panel
     */
    @Override
    public TreeTablePanel5 getPanel() {
    	return (TreeTablePanel5) panels.get(selected);
    }
    
    /**
	 * Removes all existing panels and displays the given one and the current
	 * panel in a splitted view.
	 * @param panel        the new panel to display
     */
	@Override
	public void showPanel(int division, JPanel panel) {
		int flags = AbstractEditorPanel.computeFlags();
		Container contentPane = frame.getContentPane();
		
		// remove existing panels, if any
		Component[] comps = contentPane.getComponents();
		for (Component comp: comps) {
			if (comp instanceof TreeTablePanel5) {
				contentPane.remove(comp);
			}
			if (flags != 0) {
				break;
			}
		}
		
		// create new splitted view for current panel and given panel
		TreeTablePanel5 current = getPanel();
		JSplitPane pane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT,
				current, panel);
		pane.setResizeWeight(0.67);
		contentPane.add(pane, Strings.position(contentPane, pane, labels[1]));
		contentPane.validate();
	}

	/**
     * Removes all existing splitted panes and displays
     * only the current panel.
     */
    @Override
    public void restoreSinglePanel(int division) {
    	Container contentPane = frame.getContentPane();
		
		// remove existing splitted panes, if any
    	Component[] comps = contentPane.getComponents();
		int flags = AbstractEditorPanel.getFlags();
		for (Component comp: comps) {
			if (comp instanceof JSplitPane) {
				contentPane.remove(comp);
			}
			if (flags == 0) {
				break;
			}
		}
		
		// display current panel
		contentPane.add(getPanel(), Strings.position(contentPane, labels[3]));
		contentPane.validate();
    }
    
    /**
     * Displays the given group and columns.
     * @param group        the item group to display
     * @param first		the primary column
     * @param second	the secondary column
     */
	public void select(Category3 group, Page first, Page second) {
		TreeTablePanel5 panel = (TreeTablePanel5) panels.get(group);
		if (panel == null) {
			TableView tableView = TableView
					.create(group, stateHolder);
			panel = new TreeTablePanel5(this, 0, tableView, actions);
			panels.put(group, panel);
		}
		
        panel.setPrimaryColumn(first);
        panel.setSecondaryColumn(second);
        
        Container contentPane = frame.getContentPane();
        clearPanels(contentPane);
        
		selected = group;
        primaryField.setText(selected.toString());
        Set entries = panel.getSettings().getItems();
        if (secondaryField != null) {
            secondaryField.setText(Labels.format(project, entries));
        }
		contentPane.add(panel, Strings.position(contentPane, panel, labels[3]));
        panel.validateState();
        contentPane.validate();
    }

	/**
	 * @return the current selection state
	 */
	public SelectionState getSelectionState() {
		return getPanel().getRowModel().getSelectionState();
	}
	
	/**
	 * Removes all panels and splitted views from given container.
	 * @param panel the panel to clear
	 */
	private void clearPanels(Container panel) {
		int flags = AbstractEditorPanel.computeFlags();
		for (Component comp: panel.getComponents()) {
			if (comp instanceof TreeTablePanel5) {
				panel.remove(comp);
				if (flags == 0) {
					continue;
				}
			}
			if (comp instanceof JSplitPane) {
				panel.remove(comp);
			}
			if (flags != 0) {
				break;
			}
		}
	}


	static Category3 getSelected(SinglePaneWindow window) {
		return window.selected;
	}

	static ParameterRegistry getStateHolder(SinglePaneWindow window) {
		return window.stateHolder;
	}

	static JTextField getSecondaryField(SinglePaneWindow window) {
		return window.secondaryField;
	}

	static void resetPanels(SinglePaneWindow window, Container panel) {
		window.clearPanels(panel);
	}
}
