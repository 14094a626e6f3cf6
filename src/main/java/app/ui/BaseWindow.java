package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Base of the editor windows, building the menu bar and the toolbar.
 */
public abstract class BaseWindow {
	private final OptionsMenu menuHelper;
	
	private PanelButton panelButton;
	private PanelOwnerButton panelOwner;
	
	private final boolean restricted;
	protected final Project project;
    protected final String title;
    protected final JFrame frame;
    private final ExitListener closer;
    protected DropdownChooser chooser;
    private JButton firstButton;
    private final JButton secondButton;
    protected WindowActions actions;
    protected final Map<Object, AbstractEditorPanel> panels = new HashMap<>();
    protected final UndoHistory undoHistory;
    private TreeNavigator selection;
    private static final String[] labels;

    static {
    	String[] decoded = new String[10];
    	java.util.Arrays.fill(decoded, "");
    	int count = decode(decoded, 0, "", '\n', 70);
    	decode(decoded, count, "", '\u0004', 12);
    	labels = decoded;
    }

    /**
     * Decodes the length-prefixed entries of the given data into the target
     * array, starting at the given index.
     * @return the index after the last decoded entry
     */
    private static int decode(String[] target, int index, String data,
    		int length, int salt) {
    	int start = 0;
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
    		return 39;
    	case 1:
    		return 116;
    	case 2:
    		return 69;
    	case 3:
    		return 63;
    	case 4:
    		return 60;
    	case 5:
    		return 59;
    	default:
    		return 121;
    	}
    }

    BaseWindow(Project project, JFrame frame, ExitListener closer, String title) {
    	int flags = AbstractEditorPanel.getFlags();
        this.project = project;
        this.frame = frame;
        this.closer = closer;
        if (Project.isFull(project)) {
        	restricted = false;
        } else {
        	restricted = true;
        }
        
        project.getPrinter().reset();
        project.flushPending();
        undoHistory = project.getPrinter().getUndoHistory();
        undoHistory.clear();
        
        this.title = title;
        frame.setTitle(title);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        
        // listen for close events
        frame.addWindowListener(new WindowCloser(this));
        
        // create default actions
        final ExportAction exportAction = new ExportAction(this);
        final ViewRefreshAction refreshAction = new ViewRefreshAction(this);
        final DeleteAction deleteAction = new DeleteAction(this);
        final HelpAction helpAction = new HelpAction(this);
        
        // create menu
        JMenuBar menubar = new JMenuBar();
        frame.setJMenuBar(menubar);
        
        // help menu
        JMenu helpMenu = new JMenu(Messages.get(labels[8], TextStyle.Sentence));
        menubar.add(helpMenu);
        if (!restricted) {
        helpMenu.add(refreshAction);
        helpMenu.add(deleteAction);
        }
        helpMenu.add(helpAction);

        // selection menu
        JMenu selectionMenu = new JMenu(Messages.get(labels[6], TextStyle.Sentence));
        menubar.add(selectionMenu);
        selectionMenu.add(new SelectionFirstAction(this));
        selectionMenu.add(new SelectionSecondAction(this));
        selectionMenu.add(new SelectionThirdAction(this));
        selectionMenu.add(new SelectionFourthAction(this));
        selectionMenu.add(new SelectionFifthAction(this));
        selectionMenu.add(new SelectionSixthAction(this));
        
        // tag menu
        JMenu tagMenu = new JMenu(Messages.text(labels[3]));
        selectionMenu.add(tagMenu);
        TagMenuBuilder tagMenuBuilder = new TagMenuBuilder(frame, project, tagMenu, (x) -> {getPanel().setMode(x);}, (x) -> {getPanel().addEntry(x);}, (x) -> {getPanel().removeEntry(x);});
        tagMenuBuilder.rebuild();

        // navigators: an item attaches its navigator to the current panel as the selection; the next steps it on
        TreeNavigator[] navigators = {new RelevantNodeNavigator(project), new ValidNodeNavigator(project, null),
        		new SelectRangeAction(frame, project), new SelectCompareAction(frame, project),
        		new ExpandFirstChildNavigator(), new NodeSelector(project), new ExpandingNodeSelector(project, null),
        		new SelectNextMatchAction(project), new DialogNavigator(frame, project)};
        for (TreeNavigator navigator : navigators) {
        	selectionMenu.add(step(() -> {
        		selection = navigator;
        		navigator.attach(getPanel());
        	}));
        }
        selectionMenu.add(step(() -> {
        	if (selection != null) {
        		selection.select();
        	}
        }));
        selectionMenu.add(step(() -> {
        	new ResetSelectionAction(getPanel().getController()).actionPerformed(null);
        	getPanel().validateState();
        }));
        
        // options menu
        JMenu optionMenu = new JMenu(Messages.get(labels[4], TextStyle.Sentence));
        menubar.add(optionMenu);
        if (!EditionInfo.isStandardEdition()) {
        optionMenu.add(new OptionsExtraAction(this));
        optionMenu.addSeparator();
        }
        menuHelper = new OptionsMenu(project, (x) -> {getPanel().setActive(x);});
        menuHelper.install(optionMenu, false);

        // view menu
        JMenu viewMenu = new JMenu(Messages.get(labels[7], TextStyle.Sentence));
        menubar.add(viewMenu);
        viewMenu.add(new ViewFirstAction(this));
        viewMenu.add(new ViewToggleAction(this, true));
        viewMenu.add(new ViewToggleAction(this, false));
        viewMenu.add(new ViewFourthAction(this));
        viewMenu.add(new ViewFifthAction(this));
        viewMenu.add(new ViewSixthAction(this));
        viewMenu.add(new ViewSeventhAction(this));
        viewMenu.add(new ViewEighthAction(this));
        viewMenu.add(new ViewNinthAction(this));
        viewMenu.add(new ViewTenthAction(this));
        
        // window menu
        JMenu windowMenu = new JMenu(Messages.get(labels[9], TextStyle.Sentence));
        menubar.add(windowMenu);
        windowMenu.add(new WindowFirstAction(this));
        windowMenu.add(new WindowSecondAction(this));
        if (FeatureFlags.isStrict()) {
        	windowMenu.add(new WindowModeAction(this, 0, true));
        }
        if (FeatureFlags.isLegacy()) {
        	windowMenu.add(new WindowModeAction(this, 1, true));
        }
        windowMenu.add(new WindowLastAction(this));
        
        // plugins menu
        JMenu pluginsMenu = new JMenu(Messages.get(labels[1], TextStyle.Sentence));
        menubar.add(pluginsMenu);
        pluginsMenu.add(new PluginAction(this, 1));
        if (FeatureFlags.isEnabled(labels[0])) {
        	JMenu pkgMenu = new JMenu(labels[2]);
            menubar.add(pkgMenu);
            pkgMenu.add(new DisplayInfoAction(frame.getGraphicsConfiguration()));
        }
        
        // default actions
        actions = new WindowActions(project);
        actions.window = frame;
        actions.exportAction = exportAction;
        actions.refreshAction = refreshAction;
        actions.deleteAction = deleteAction;
        actions.helpAction = helpAction;
        actions.copyItem = new SelectionFirstAction(this);
        actions.pasteItem = new SelectionSecondAction(this);
        
        // create toolbar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        
        // add level spinner
        final IntSpinner levelSlider = new IntSpinner(1, 1);
        levelSlider.setMaximumSize(levelSlider.getPreferredSize());
        levelSlider.setChangeListener(new ValueChangeListener(this, levelSlider));
        toolbar.add(levelSlider);
        
        if (EditionInfo.isPaidEdition()) {
        	toolbar.add(new ToolbarEditionAction(this));
        }
        
        if (!restricted) {
        toolbar.add(Box.createHorizontalGlue());
        panelButton = new PanelButton(this);
        panelOwner = new PanelOwnerButton(this);
        toolbar.add(panelButton);
        toolbar.add(panelOwner); 
        }
        
        if (!restricted) {
        toolbar.add(Box.createHorizontalGlue());
        firstButton = new JButton(new FirstButtonAction(this));
        toolbar.add(firstButton);
        toolbar.add(new FirstButtonExtraAction(this));
        }
        
        toolbar.add(Box.createHorizontalGlue());
        secondButton = new JButton(new SecondButtonAction(this));
        toolbar.add(secondButton);
        toolbar.add(new SecondButtonExtraAction(this));
        
        // add history
        toolbar.add(Box.createHorizontalStrut(20));
        toolbar.add(project.getHistory());
        
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new ToolbarMoreAction(this));
        toolbar.add(Icons.getToolbarIcon());
        toolbar.add(new ToolbarEndAction(this));
        
        // add toolbar to frame
        frame.getContentPane().add(toolbar, Strings.position(frame.getContentPane(), toolbar, labels[5]));
        
        if (menuHelper != null) {
        	frame.addComponentListener(new FrameResizeListener(this));
        }
        if (flags == 0) {
        	int n = Messages.getCount();
            n++;
            Messages.setCount(n);
        }
    }
    
    public abstract AbstractEditorPanel getPanel();

    private static Action step(Runnable step) {
    	return new AbstractAction("") {
    		@Override
    		public void actionPerformed(ActionEvent event) {
    			step.run();
    		}
    	};
    }
    
    public void run(Item2 filter) {
		if (filter == null) {
    		return;
    	}
    	AbstractEditorPanel ep = getPanel();
    	ep.setListener(filter);
	}
    
    void close() {
    	undoHistory.clear();
        
        project.releaseResources();
        project.stopWorker();
        
        if (closer != null) {
            closer.onExit(0);
        }
        
        LayoutStore.save(project);
        
        return;
    }
    
    void stop() {
    	undoHistory.clear();
        
        project.getPrinter().flush();
        project.resetResources();
        
        if (closer != null) {
            closer.onExit(1);
        }
        
        LayoutStore.save(project);
        
        return;
    }
    
    boolean hasChanges() {
    	int flags = AbstractEditorPanel.computeFlags();
    	if (restricted) {
    		return false;
    	}
    	for (AbstractEditorPanel ep : panels.values()) {
    		boolean changes = ep.isRunning();
	    	if (flags != 0) {
	    		return changes;
	    	}
	    	if (changes) {
	    		return true;
	    	}
	    	if (flags != 0) {
	    		break;
	    	}
    	}
    	return false;
    }
    
    abstract void showPanel(int dividerLocation, JPanel insertPanel);

	abstract void restoreSinglePanel(int offset);

	static OptionsMenu getMenuHelper(BaseWindow window) {
		return window.menuHelper;
	}
	
}
