/*
 * Provides a dialog where the user marks model nodes in a tree and checks pages in a list. The
 * marked, unchecked nodes and the checked pages are then turned into a chart model or CSV records,
 * using per page and node values from a subclass's lookupValue. The full constructor builds and
 * shows the dialog; collectResult and writeSelection read the tree marks and checked set at call
 * time, so they need that constructor. A static string array set in the class initializer is read
 * at the start of most methods and, while non-null, lets every loop run to its end.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public abstract class ResultPanelBase {
    private final Project context;
    /**
     * Used as the second part of the window title and, in IndexedResultBase, as the axis title.
     */
    protected String heading;
    private String windowTitle;
    private JDialog dialog;
    private ExitListener exitListener;
    private MarkedTree tree;
    /**
     * Replaced by the checked set of the page list when the table panel is built; only Page.EMPTY
     * and event bus pages are looked up in it.
     */
    private Set<Page> selectedSeries = new HashSet<>();

    /**
     * Sets only the context, so the dialog, tree and titles stay null; on such an instance only
     * buildResult with caller supplied lists fits, and its chart model gets a null title.
     */
    ResultPanelBase(Project context) {
        this.context = context;
    }

    ResultPanelBase(Project context, ExitListener exitListener, String heading, JFrame frame, String prefix) {
        this.heading = heading;
        this.context = context;
        this.exitListener = exitListener;

        this.windowTitle = DialogReporter.composeTitle(prefix, heading);
        this.dialog = new JDialog(frame, this.windowTitle);
        // DO_NOTHING_ON_CLOSE leaves closing to DialogWindowCloseListener, which calls back
        // through requestClose.
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new DialogWindowCloseListener(this));
        Container container = this.dialog.getContentPane();

        // The panels are built after the fields are assigned because both builders read the
        // context.
        JPanel treePanel = buildTreePanel();
        JPanel tablePanel = buildTablePanel();
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, tablePanel);
        container.add(splitPane, Strings.position(container, splitPane, labels[1]));

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.<Component>createHorizontalGlue());
        toolbar.add(new OkAction(this));
        toolbar.add(new CancelAction(this));
        toolbar.add(Box.<Component>createHorizontalGlue());
        container.add(toolbar, Strings.position(container, toolbar, labels[4]));

        Strings.arrange(this.dialog);
        this.dialog.setVisible(true);

        // The width is read after arrange and setVisible so the divider sits at two thirds of the
        // final size, e.g. 900 pixels wide gives 600.
        splitPane.setDividerLocation(this.dialog.getWidth() * 2 / 3);
    }

    private JPanel buildTreePanel() {
        this.tree = new MarkedTree(TreeFactory.createTreeModel(this.context));
        this.tree.expandToDepth(1);
        IntSpinner spinner = new IntSpinner(1, 1);
        // Capping the spinner at its preferred size keeps the toolbar glue from stretching it; its
        // changes reach ItemSelectionListener2 together with this panel.
        spinner.setMaximumSize(spinner.getPreferredSize());
        spinner.setChangeListener(new ItemSelectionListener2(this, spinner));
        JPanel panel = new JPanel(new BorderLayout());
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new ZoomAction(this, spinner, 1));
        toolbar.add(spinner);
        toolbar.add(Box.<Component>createHorizontalGlue());
        toolbar.add(new JButton(new ResetAction(this)));
        toolbar.add(Box.<Component>createHorizontalGlue());
        panel.add(toolbar, Strings.position(panel, toolbar, labels[0]));
        panel.add(new JScrollPane(this.tree), Strings.position(panel, labels[5]));
        return panel;
    }

    private JPanel buildTablePanel() {
        // Page.EMPTY comes first, then the event bus pages; the same list is passed twice to the
        // checked list panel, whose checked set becomes selectedSeries.
        List<Page> pageList = new ArrayList<>();
        pageList.add(Page.EMPTY);
        pageList.addAll(this.context.getEventBus().getPages());
        CheckedListTreePanel checkedTree = new CheckedListTreePanel(pageList, pageList);
        this.selectedSeries = checkedTree.getChecked();
        return checkedTree;
    }

    private List<Page> getSelectedSeriesList() {
        // Order follows Page.EMPTY and then the event bus, not the order of checking; e.g. pages
        // A, B, C with B and EMPTY checked give EMPTY, B.
        String[] strings = getStrings();
        List<Page> result = new ArrayList<>();
        if (this.selectedSeries.contains(Page.EMPTY)) {
            result.add(Page.EMPTY);
        }
        for (Page page : this.context.getEventBus().getPages()) {
            if (this.selectedSeries.contains(page)) {
                result.add(page);
            }
            if (strings == null) {
                break;
            }
        }
        return result;
    }

    private void close() {
        this.dialog.dispose();
        if (this.exitListener != null) {
            this.exitListener.onExit(0);
        }
    }

    private void writeSelection(CsvWriter writer) {
        // The header record holds a message label followed by the name of each selected page,
        // ended by endRecord.
        writer.writeString(Messages.get(labels[2]));
        String[] strings = getStrings();
        List<Page> selected = getSelectedSeriesList();
        Iterator<Page> pageIt = selected.iterator();
        while (true) {
            if (pageIt.hasNext()) {
                writer.writeString(pageIt.next().getName());
                if (strings == null) {
                    break;
                }
                continue;
            }
            writer.endRecord();
            break;
        }

        // Collect the marked nodes that are not checked, then write one record per node
        List<ModelNode> markedNodes = new ArrayList<>();
        Iterator<ModelNode> it = this.context.getPageManager().getNodes().iterator();
        // proceed and ready steer both loops: the first loop reuses proceed for the checked flag
        // and ends with ready false, so the second loop starts by setting proceed from hasNext.
        boolean proceed = false;
        boolean ready;
        while (true) {
            if (it.hasNext()) {
                ModelNode node = it.next();
                proceed = node.isChecked();
                if (strings == null) {
                    ready = true;
                    break;
                }
                if (proceed) {
                    continue;
                }
                if (this.tree.getMarked().contains(node)) {
                    markedNodes.add(node);
                }
                continue;
            }
            it = markedNodes.iterator();
            ready = false;
            break;
        }
        // With ready false the loop sets proceed from hasNext and ready true; with ready true it
        // returns when no node is left, else writes the node text and one lookupValue per selected
        // page, e.g. two nodes and pages A, B give rows n1,vA,vB and n2,vA,vB.
        while (true) {
            if (ready) {
                if (!proceed) {
                    return;
                }
                ModelNode node = it.next();
                writer.writeString(node.toString());
                Iterator<Page> valueIt = selected.iterator();
                while (true) {
                    if (valueIt.hasNext()) {
                        writer.writeObject(lookupValue(valueIt.next(), node));
                        if (strings == null) {
                            break;
                        }
                        continue;
                    }
                    writer.endRecord();
                    break;
                }
                if (strings == null) {
                    return;
                }
                ready = false;
                continue;
            }
            proceed = it.hasNext();
            ready = true;
        }
    }

    private ChartModel collectResult() {
        String[] strings = getStrings();
        // The wait cursor is popped in finally, so it is restored on the normal return and on both
        // caught exception paths.
        WaitCursor.pushWait(this.dialog);
        try {
            List<ModelNode> nodes = new ArrayList<>();
            for (ModelNode node : this.context.getPageManager().getNodes()) {
                // Checked nodes are skipped and only nodes marked in the tree are kept, in page
                // manager order.
                if (node.isChecked() && strings != null) {
                    continue;
                }
                if (this.tree.getMarked().contains(node)) {
                    nodes.add(node);
                }
                if (strings == null) {
                    break;
                }
            }
            return buildResult(nodes, getSelectedSeriesList());
        } catch (IllegalArgumentException e) {
            // no result
        } catch (Exception e) {
            // Other exceptions are reported with labels[3] before null is returned; an
            // IllegalArgumentException reaches the final return null with no report.
            DialogReporter.reportError(labels[3], e);
            return null;
        } finally {
            WaitCursor.popWait(this.dialog);
        }
        return null;
    }

    public ChartModel buildResult(List<ModelNode> nodes, List<Page> pages) {
        String[] strings = getStrings();
        // One column per node, keyed by qualified name and shown by its text; each row later takes
        // a snapshot of this header.
        ColumnHeader columnHeader = new ColumnHeader("");
        for (ModelNode node : nodes) {
            columnHeader.add(node.getQualifiedName(), node.toString());
            if (strings == null) {
                break;
            }
        }
        DataSet dataSet = new DataSet();
        // minValue starts at Double.MAX_VALUE and maxValue at 0; only nonzero scores move them, so
        // with no pages both reach createAxis unchanged.
        double minValue = Double.MAX_VALUE;
        double maxValue = 0.0D;
        Iterator<Page> pageIt = pages.iterator();
        while (pageIt.hasNext()) {
            Page page = pageIt.next();
            String shortName = page.getShortName();
            ScoreRow scoreRow = new ScoreRow(shortName, columnHeader.snapshot());
            boolean rowAdded = false;
            for (ModelNode node : nodes) {
                double score = computeScore(page, node);
                scoreRow.addValue(score);
                if (strings == null) {
                    rowAdded = score != 0.0D;
                    break;
                }
                if (score == 0.0D) {
                    continue;
                }
                if (score < minValue) {
                    minValue = score;
                }
                if (score > maxValue) {
                    maxValue = score;
                }
                rowAdded = true;
            }
            // A page with no nonzero score resets minValue to 0 for the whole axis, yet its row is
            // still added; e.g. scores [0.2, 0] then [0, 0] end with min 0 and max 0.2.
            if (!rowAdded) {
                minValue = 0.0D;
            }
            dataSet.add(scoreRow);
            if (strings == null) {
                break;
            }
        }
        ChartAxis axis = createAxis(minValue, maxValue);
        return new ChartModel(this.windowTitle, columnHeader, axis, dataSet);
    }

    /**
     * Subclasses may override this; the default builds the axis from the context and the range
     * through ChartAxis.forRange.
     */
    protected ChartAxis createAxis(double minValue, double maxValue) {
        return ChartAxis.forRange(this.context, minValue, maxValue, true);
    }

    /**
     * A Measure2 gives valueOrZero and a ColorBand gives its amount divided by 100 when positive,
     * e.g. 45 gives 0.45; any other type, null or exception gives 0, with the exception logged.
     */
    private double computeScore(Page page, ModelNode node) {
        try {
            Object scored = lookupValue(page, node);
            if (scored instanceof Measure2) {
                return Measure2.valueOrZero((Measure2) scored);
            }
            if (scored instanceof ColorBand) {
                double amount = ((ColorBand) scored).getAmount();
                if (amount <= 0.0D) {
                    return 0.0D;
                }
                return amount / 100.0D;
            }
        } catch (Exception e) {
            DebugLog.logValue(e);
        }
        return 0.0D;
    }

    /**
     * Supplies the value for one page and node; computeScore and writeSelection both rely on it.
     */
    abstract Object lookupValue(Page page, ModelNode node);

    /**
     * Package static helpers let actions and listeners reach private state; getSelectedSeries
     * returns the field's own set, not a copy.
     */
    static void requestClose(ResultPanelBase resultPanelBase) {
        resultPanelBase.close();
    }

    static Project getReport(ResultPanelBase resultPanelBase) {
        return resultPanelBase.context;
    }

    static JDialog getDialog(ResultPanelBase resultPanelBase) {
        return resultPanelBase.dialog;
    }

    static MarkedTree getTree(ResultPanelBase resultPanelBase) {
        return resultPanelBase.tree;
    }

    static Set getSelectedSeries(ResultPanelBase resultPanelBase) {
        return resultPanelBase.selectedSeries;
    }

    static void writeTo(ResultPanelBase resultPanelBase, CsvWriter writer) {
        resultPanelBase.writeSelection(writer);
    }

    static String getTitle(ResultPanelBase resultPanelBase) {
        return resultPanelBase.windowTitle;
    }

    static ChartModel collectResultFor(ResultPanelBase resultPanelBase) {
        return resultPanelBase.collectResult();
    }

    static {
        // setStrings runs before the decoding so getStrings is non-null from class initialization
        // on; the later strings declaration has no initializer and does not reset it. labels is
        // filled in two passes, each piece's length read from the character after the previous
        // piece and each character XORed with the pass key and a mask cycling by index modulo
        // seven.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        setStrings(new String[5]);
        String data = "";
        int dataLength = data.length();
        int pieceLength = 5;
        int position = -1;
        int key = 24;
        boolean lastPart = false;
        while (true) {
            position++;
            if (dataLength == 0) break;
            char[] chars = data.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < dataLength) {
                pieceLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            pieceLength = 5;
            position = -1;
            key = 16;
            lastPart = true;
        }
        labels = decoded;
    }

    /**
     * Shared by every instance and read through getStrings in ResultDialog2 and IndexedResultBase
     * as well; loops there stop early when it is null.
     */
    private static String[] strings;
    private static final String[] labels;

    /**
     * Replacing the array changes how far every loop that checks getStrings runs, in all three
     * classes.
     */
    public static void setStrings(String[] strings) {
        ResultPanelBase.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
