package app.ui;

import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class MappingDialog {
    private final Project project;
    private final ExitListener listener;
    private final Folder source;
    private final boolean readOnly;
    private final BonusRegistry session;
    private final EntryStore linker;
    private final String title;
    private final ExpandableTree leftTree;
    private final ExpandableTree rightTree;
    private final Set<RowBinding> leftSelection = new HashSet<>();
    private final Set<OptionNode> rightSelection;
    private final Set<Object> changed;
    private final long stamp;
    private final PanelController leftPane;
    private final PanelController rightPane;
    private final JFrame frame;
    private static final String[] labels;

    public MappingDialog(Project project, ExitListener listener, String title) {
        int flag = Flags.getFlag();
        this.rightSelection = new HashSet<>();
        this.changed = new HashSet<>();
        this.project = project;
        this.listener = listener;
        this.readOnly = !Project.isEditable(project);
        this.source = project.getPageManager();
        this.session = project.getTimerService();
        this.session.snapshot();
        this.stamp = this.session.getTimestamp();
        this.linker = project.getReportService();
        populate();
        this.title = title;
        this.frame = Messages.createFrame(this.title, LayoutStore.getWindow(project).getGraphicsConfiguration());
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new SyncWindowCloseListener(this, null));
        Container contentPane = this.frame.getContentPane();
        DefaultMutableTreeNode root = TreeBuilder.buildTree(project);
        this.leftTree = new ExpandableTree(project, root);
        this.leftTree.setFilterSet(this.changed);
        this.leftTree.addMouseListener(new LeftTreeMouseListener(this, null));
        this.leftTree.setCellRenderer(new NodeRenderer(project));
        IntSpinner leftDepth = new IntSpinner(1, 1);
        leftDepth.setMaximumSize(leftDepth.getPreferredSize());
        JCheckBox leftHideBox = new JCheckBox(labels[4]);
        SelectionListener leftListener = new SelectionListener(leftDepth, this.leftTree, null, leftHideBox);
        leftDepth.setChangeListener(leftListener);
        leftHideBox.addItemListener(leftListener);
        Box leftBox = Box.createVerticalBox();
        JToolBar leftToolbar = new JToolBar();
        leftToolbar.setFloatable(false);
        leftToolbar.add(leftDepth);
        leftToolbar.add(leftHideBox);
        leftToolbar.add(Box.createHorizontalGlue());
        leftToolbar.add(new LeftTreeButton(this));
        leftBox.add(leftToolbar);
        leftBox.add(new JScrollPane(this.leftTree));
        DefaultMutableTreeNode rightRoot = buildTree();
        this.rightTree = new ExpandableTree(project, rightRoot);
        this.rightTree.addMouseListener(new SelectionListener2(this.rightTree));
        this.rightTree.setCellRenderer(new NodeRenderer(project));
        IntSpinner rightDepth = new IntSpinner(1, 1);
        rightDepth.setMaximumSize(rightDepth.getPreferredSize());
        rightDepth.setChangeListener(new SelectionListener(rightDepth, this.rightTree));
        Box rightBox = Box.createVerticalBox();
        JToolBar rightToolbar = new JToolBar();
        rightToolbar.setFloatable(false);
        rightToolbar.add(rightDepth);
        rightToolbar.add(Box.createHorizontalGlue());
        rightToolbar.add(new RightTreeButton(this));
        rightBox.add(rightToolbar);
        rightBox.add(new JScrollPane(this.rightTree));
        String leftTitle = String.format(labels[0], new Object[]{Messages.get(labels[2]), Messages.get(labels[3])});
        String rightTitle = Messages.get(labels[1]);
        this.leftPane = new PanelController(leftBox, this.leftTree, leftTitle, this.frame);
        this.rightPane = new PanelController(rightBox, this.rightTree, rightTitle, this.frame);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftBox, rightBox);
        contentPane.add(split, Strings.position(contentPane, split, labels[5]));
        JToolBar footer = new JToolBar();
        footer.setFloatable(false);
        footer.add(Box.createHorizontalGlue());
        footer.add(Box.createHorizontalStrut(10));
        footer.add(new AddMappingButton(this));
        footer.add(new RemoveMappingButton(this));
        footer.add(Box.createHorizontalGlue());
        footer.add(project.getHistory());
        footer.add(Box.createHorizontalStrut(10));
        footer.add(new ConfirmButton(this));
        footer.add(ToolbarParts.spacer());
        footer.add(new CloseButton(this));
        contentPane.add(footer, Strings.position(contentPane, footer, labels[6]));
        Strings.layoutFrame(this.frame);
        split.setDividerLocation(this.frame.getWidth() / 2);
        LayoutStore.attach(project, this.frame);
        if (flag != 0) {
            int counter = Messages.getCounter();
            counter++;
            Messages.setCounter(counter);
        }
    }

    private RowBinding toItem(Object value) {
        try {
            return ((TreeItem) value).getBinding();
        } catch (Exception e) {
            return null;
        }
    }

    private void populate() {
        int flag = Flags.getFlag();
        Iterator it = this.source.getAllItems().iterator();
        while (it.hasNext()) {
            linkEntry((ModelNode) it.next());
            if (flag != 0) {
                break;
            }
        }
    }

    private void linkEntry(ModelNode item) {
        int flag = Flags.getFlag();
        if (item.isExpanded()) {
            return;
        }
        for (Category option : this.project.getCategories()) {
            RowBinding binding = this.linker.findEntry(item, option);
            if (binding != null && this.session.hasPairEntry(item, option)) {
                this.changed.add(item);
                this.changed.add(binding);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    private DefaultMutableTreeNode buildTree() {
        int flag = Flags.getFlag();
        DefaultMutableTreeNode collection = new DefaultMutableTreeNode(CategoryRegistry.ELEMENT_NAME);
        Iterator it = CategoryRegistry.getRoots().iterator();
        while (it.hasNext()) {
            OptionNode low = (OptionNode) it.next();
            if (low.hasFlagT()) {
                collection.add(buildNode(low));
            }
            if (flag != 0) {
                break;
            }
        }
        return collection;
    }

    private DefaultMutableTreeNode buildNode(OptionNode node) {
        int flag = Flags.getInvertedFlag();
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(node);
        for (OptionNode low : node.getChildren()) {
            if (low.hasFlagT()) {
                result.add(buildNode(low));
            }
            if (flag == 0) {
                break;
            }
        }
        return result;
    }

    private void applyMapping(ModelNode item, Category option, OptionNode high) {
        this.session.addPairBonus(item, option, high);
        RowBinding binding = this.linker.findEntry(item, option);
        if (binding != null && this.session.hasPairEntry(item, option)) {
            this.changed.add(item);
            this.changed.add(binding);
        }
    }

    private void removeMapping(ModelNode item, Category option, OptionNode high) {
        this.session.removePairBonus(item, option, high);
    }

    private void resetState() {
        this.project.detachViews();
        this.leftPane.dispose();
        this.rightPane.dispose();
        if (this.listener != null) {
            this.listener.onExit(0);
        }
        LayoutStore.detach(this.project);
    }

    private void commit() {
        this.leftPane.dispose();
        this.rightPane.dispose();
        this.session.restore();
        if (this.listener != null) {
            this.listener.onExit(1);
        }
        LayoutStore.detach(this.project);
    }

    private boolean isDirty() {
        return !this.readOnly && this.session.getTimestamp() > this.stamp;
    }

    private void captureLeftSelection() {
        int flag = Flags.getFlag();
        this.leftSelection.clear();
        TreePath[] paths = this.leftTree.getSelectionPaths();
        if (paths != null && paths.length != 0) {
            for (int i = 0; i < paths.length; i++) {
                Object object = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
                if (this.toItem(object) != null) {
                    this.leftSelection.add(this.toItem(object));
                }
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    private void captureRightSelection() {
        int flag = Flags.getFlag();
        this.rightSelection.clear();
        TreePath[] paths = this.rightTree.getSelectionPaths();
        if (paths != null && paths.length != 0) {
            for (int i = 0; i < paths.length; i++) {
                Object object = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
                if (object instanceof OptionNode) {
                    this.rightSelection.add((OptionNode) object);
                }
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    Window getWindow() {
        return this.frame;
    }

    static void doCaptureRightSelection(MappingDialog mappingDialog) {
        mappingDialog.captureRightSelection();
    }

    static ExpandableTree getLeftTree(MappingDialog mappingDialog) {
        return mappingDialog.leftTree;
    }

    static Folder getSource(MappingDialog mappingDialog) {
        return mappingDialog.source;
    }

    static Project getProject(MappingDialog mappingDialog) {
        return mappingDialog.project;
    }

    static Set getRightSelection(MappingDialog mappingDialog) {
        return mappingDialog.rightSelection;
    }

    static BonusRegistry getSession(MappingDialog mappingDialog) {
        return mappingDialog.session;
    }

    static EntryStore getLinker(MappingDialog mappingDialog) {
        return mappingDialog.linker;
    }

    static void doCaptureLeftSelection(MappingDialog mappingDialog) {
        mappingDialog.captureLeftSelection();
    }

    static ExpandableTree getRightTree(MappingDialog mappingDialog) {
        return mappingDialog.rightTree;
    }

    static Set getLeftSelection(MappingDialog mappingDialog) {
        return mappingDialog.leftSelection;
    }

    static boolean isReadOnly(MappingDialog mappingDialog) {
        return mappingDialog.readOnly;
    }

    static void doApplyMapping(MappingDialog mappingDialog, ModelNode item, Category option, OptionNode high) {
        mappingDialog.applyMapping(item, option, high);
    }

    static RowBinding getBinding(MappingDialog mappingDialog, Object obj) {
        return mappingDialog.toItem(obj);
    }

    static void doPopulate(MappingDialog mappingDialog) {
        mappingDialog.populate();
    }

    static void doRemoveMapping(MappingDialog mappingDialog, ModelNode item, Category option, OptionNode high) {
        mappingDialog.removeMapping(item, option, high);
    }

    static void doResetState(MappingDialog mappingDialog) {
        mappingDialog.resetState();
    }

    static boolean checkDirty(MappingDialog mappingDialog) {
        return mappingDialog.isDirty();
    }

    static JFrame getFrame(MappingDialog mappingDialog) {
        return mappingDialog.frame;
    }

    static String getTitle(MappingDialog mappingDialog) {
        return mappingDialog.title;
    }

    static void doCommit(MappingDialog mappingDialog) {
        mappingDialog.commit();
    }

    // Decodes the string table: each part is prefixed by its length and XORed with a key and a 7-entry mask.
    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u0007';
        int pos = -1;
        int key = 25;
        boolean onLastSource = false;
        while (true) {
            if (sourceLength == 0) break;
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            if (onLastSource) {
                break;
            }
            source = "";
            sourceLength = "".length();
            partLength = '\u0006';
            pos = -1;
            key = 79;
            onLastSource = true;
        }
        labels = decoded;
    }
}
