/*
 * Shows a dialog in which the user picks model nodes on the left and layers on the right, then
 * turns that choice into a ChartModel. The constructor builds both panels, places them in a split
 * pane above a toolbar with a close button, and shows the dialog. confirm, reached through
 * confirmFrom, reads both panels, keeps the project's own order for models and layers, and calls
 * buildResult. buildResult fills one ScoreRow per layer with one value per model and sizes the
 * chart axis from the smallest and largest value. closeDialog disposes the dialog and reports exit
 * code 0 to the listener.
 */
package app.ui;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class SelectionDialog2 {

    private final Project         context;
    private final JDialog             dialog;
    private final String              title;
    /**
     * Snapshot of the page manager's nodes taken by buildLeftPanel; confirm walks it, so the chart
     * follows this order rather than the selection set's order.
     */
    private final List<ModelNode> items = new ArrayList<ModelNode>();
    /**
     * Both panels are assigned during construction, and confirm relies on both being set.
     */
    private SelectionTreePanel2       leftPanel;
    private ItemSetTreePanel          rightPanel;
    private final ExitListener        listener;

    //~--- static initializers -------------------------------------------------

    static {
        // Decodes the stored labels; each chunk after the first is preceded by its length.
        String[] decoded      = new String[5];
        java.util.Arrays.fill(decoded, "");
        int      count        = 0;
        String   packed       = "";
        int      packedLength = packed.length();
        int      chunkLength  = 5;
        int      pos          = -1;
        int      key          = 124;
        boolean  lastPart     = false;

        while (true) {
            pos++;

            // Without this check, substring would throw on an empty block.
            if (packedLength == 0) break;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int    i     = 0;

            do {
                int mask;

                switch (i % 7) {
                    case 0 :
                        mask = 50;
                        break;

                    case 1 :
                        mask = 9;
                        break;

                    case 2 :
                        mask = 112;
                        break;

                    case 3 :
                        mask = 81;
                        break;

                    case 4 :
                        mask = 123;
                        break;

                    case 5 :
                        mask = 122;
                        break;

                    default :
                        mask = 41;
                        break;
                }

                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < packedLength) {
                // The char after a chunk gives the next chunk's length; the pos++ at the loop top
                // steps past it.
                chunkLength = packed.charAt(pos);

                continue;
            }

            if (lastPart) {
                break;
            }

            packed       = "";
            packedLength = packed.length();
            chunkLength  = 5;
            pos          = -1;
            key          = 16;
            lastPart     = true;
        }

        labels = decoded;
    }

    //~--- constructors --------------------------------------------------------

    public SelectionDialog2(Project context, ExitListener listener, JFrame parent, String title) {
        this.context  = context;
        this.listener = listener;
        // Joins the caller's title with a label formatted from two localized strings; confirm
        // reuses this combined title as the chart title.
        this.title    = DialogReporter.combineMessages(title,
                String.format(labels[1], Messages.localize(labels[2]), Messages.localize(labels[4])));
        dialog = new JDialog(parent, this.title);
        // Closing from the window frame is handled by ConfigWindowCloseListener rather than by
        // Swing's default disposal.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new ConfigWindowCloseListener(this));

        Container pane = dialog.getContentPane();
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(buildLeftPanel()),
                                   new JScrollPane(buildRightPanel()));

        pane.add(splitPane);

        JToolBar tb = new JToolBar();

        tb.setFloatable(false);
        tb.add(Box.createHorizontalGlue());
        tb.add(new CloseButton(this));
        tb.add(Box.createHorizontalGlue());
        pane.add(tb, Strings.position(pane, tb, labels[0]));
        dialog.setSize(Strings.sizeFor(parent, 50, 50));
        Strings.centerOn(dialog);
        dialog.setVisible(true);
        // Set after setVisible, because a proportional divider location only takes effect once the
        // split pane has a size.
        splitPane.setDividerLocation(0.5);
    }

    private SelectionTreePanel2 buildLeftPanel() {
        Set<ModelNode> uncheckedItems = new HashSet<ModelNode>();

        items.clear();
        items.addAll(context.getPageManager().getNodes());

        // checkedItems is the same set object as uncheckedItems, so after the next two lines every
        // node starts checked.
        Set<ModelNode> checkedItems = uncheckedItems;

        checkedItems.clear();
        checkedItems.addAll(context.getPageManager().getNodes());
        leftPanel = new SelectionTreePanel2(items, checkedItems);
        return leftPanel;
    }

    @SuppressWarnings("unchecked")
    private ItemSetTreePanel buildRightPanel() {
        // The raw HashSet needs the unchecked suppression; every visible item of the project is
        // passed in as the starting set.
        rightPanel = new ItemSetTreePanel(context, new HashSet(context.getVisibleItems()));
        return rightPanel;
    }

    private void closeDialog() {
        dialog.dispose();

        // The listener may be null, in which case only the dialog is disposed.
        if (listener != null) {
            listener.onExit(0);
        }
    }

    private ChartModel confirm() {
        // The wait cursor is popped in finally, so it is restored on every return path and on
        // every exception.
        WaitCursor.pushWait(dialog);

        try {
            Set<ModelNode> checkedModels = leftPanel.getSelected();

            if ((checkedModels == null) || (checkedModels.size() == 0)) {
                return null;
            }

            List<ModelNode> models = new ArrayList<ModelNode>();

            for (ModelNode model : items) {
                if (checkedModels.contains(model)) {
                    models.add(model);
                }
            }

            Set<LayerName>  selectedItems = rightPanel.getSelection();
            List<LayerName> layers        = new ArrayList<LayerName>();

            for (LayerName item : context.getVisibleItems()) {
                // An empty right-hand selection means all visible layers. Example: with visible A,
                // B, C and selection {B} the list is [B]; with an empty selection it is [A, B, C].
                if (selectedItems.isEmpty() || selectedItems.contains(item)) {
                    layers.add(item);
                }
            }

            return buildResult(title, context, models, layers);
        } catch (IllegalArgumentException ex) {
            // no chart is built for invalid arguments
        } catch (Exception ex) {
            // Any other exception is reported and yields null; an IllegalArgumentException instead
            // reaches the return below without a report.
            DialogReporter.reportError(labels[3], ex);

            return null;
        } finally {
            WaitCursor.popWait(dialog);
        }

        return null;
    }

    public static ChartModel buildResult(String title, Project context, List<ModelNode> models, List<LayerName> items) {
        ColumnHeader header = new ColumnHeader("");

        for (ModelNode model : models) {
            header.add(model.toString());
        }

        // maximum starts at 0.0, so it never drops below 0. Example: values -2 and -5 give a
        // minimum of -5 and a maximum of 0; with no values, both start values go to
        // ChartAxis.create unchanged.
        double  minimum = Double.MAX_VALUE;
        double  maximum = 0.0;
        DataSet dataSet = new DataSet();

        for (LayerName item : items) {
            // header.build() is called once per row, after every model name has been added to the
            // header.
            ScoreRow row = new ScoreRow(item.getBase(), header.build());

            for (ModelNode model : models) {
                // Each value passes through Measure2.valueOrZero before it enters the min and max
                // tracking and the row.
                double value = Measure2.valueOrZero(model.getStyle(item).value());

                if (value < minimum) {
                    minimum = value;
                }

                if (value > maximum) {
                    maximum = value;
                }

                row.addValue(value);
            }

            dataSet.addRow(row);
        }

        ChartAxis axis = ChartAxis.create(context, minimum, maximum, true);

        return new ChartModel(title, header, axis, dataSet);
    }

    //~--- get methods ---------------------------------------------------------

    static Project getContext(SelectionDialog2 aThis) {
        return aThis.context;
    }

    static JDialog getDialog(SelectionDialog2 aThis) {
        return aThis.dialog;
    }

    static String getTitle(SelectionDialog2 aThis) {
        return aThis.title;
    }

    static void closeFromOwner(SelectionDialog2 aThis) {
        aThis.closeDialog();
    }

    static ChartModel confirmFrom(SelectionDialog2 aThis) {
        return aThis.confirm();
    }

    private final static String[] labels;
}
