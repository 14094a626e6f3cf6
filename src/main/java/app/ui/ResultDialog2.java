/*
 * Shows a dialog for choosing visible items on the left and a page on the right, and from those
 * choices builds a chart tree of folders, nodes and child nodes. Each leaf value is either summed
 * measures or combined color ranges. The constructor builds both panels and shows the dialog, and
 * the chart window opened later reads the current selections through valueOf, so the panels must
 * exist before any chart is built. Window close and toolbar actions come back through the package
 * static helpers and perform, and copying renders the most recent chart view into an image.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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

public class ResultDialog2 implements CommandOwner {
    private final Project context;
    private final Flags3 renderer;
    private final String title;

    private final JDialog dialog;
    private final ExitListener exitListener;

    /**
     * Set by buildLeftTable and buildRightTable during construction and read by valueOf each time
     * a chart is built.
     */
    private ItemSetTreePanel tree;
    private CheckedListTreePanel seriesTable;
    /**
     * Replaced by every chart dialog built; image rendering and getChartView use the most recent
     * one and see null before the first.
     */
    private ChartView chartView;
    private static final String[] labels;

    static {
        // Fills labels in two passes over encoded data: each piece's length is read from the
        // character after the previous piece, and every character is XORed with the pass key
        // combined with a mask cycling by index modulo seven. labels[5] serves as the title
        // format, and labels[0] and labels[3] serve as toolbar positions.
        String[] decoded = new String[6];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int pieceLength = 5;
        int position = -1;
        int key = 25;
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
                        mask = 52;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 40;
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
            pieceLength = 11;
            position = -1;
            key = 10;
            lastPart = true;
        }
        labels = decoded;
    }

    public ResultDialog2(Project context, ExitListener exitListener, JFrame frame, String title) {
        this.context = context;
        String[] strings = ResultPanelBase.getStrings();
        this.renderer = context.getRenderer();

        this.exitListener = exitListener;
        this.title = DialogReporter.composeTitle(title, String.format(labels[5], Messages.get(labels[1]),
                Messages.get(labels[2]), Messages.get(labels[4])));

        this.dialog = new JDialog(frame, this.title);
        // The default close operation does nothing, so closing is left to
        // PanelWindowCloseListener, which calls back through requestClose.
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new PanelWindowCloseListener(this));

        Container container = this.dialog.getContentPane();
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(buildLeftTable()), new JScrollPane(buildRightTable()));
        container.add(splitPane);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.<Component>createHorizontalGlue());
        toolbar.add(new CloseAction(this, this.dialog));
        toolbar.add(Box.<Component>createHorizontalGlue());
        container.add(toolbar, Strings.position(container, toolbar, labels[3]));

        this.dialog.setSize(Strings.sizeFor(frame, 50, 50));
        Strings.pack(this.dialog);
        this.dialog.setVisible(true);
        // The proportional divider is set only after setVisible, because a proportional location
        // takes effect only once the split pane has a size.
        splitPane.setDividerLocation(0.5D);
        if (strings == null) {
            int counter = Messages.getCounter();
            counter++;
            Messages.setCounter(counter);
        }
    }

    private ItemSetTreePanel buildLeftTable() {
        // The visible items are copied into a new set, so the tree panel works on its own set
        // rather than the project's collection.
        Set<LayerName> visible = new HashSet<>(this.context.getVisibleItems());
        this.tree = new ItemSetTreePanel(this.context, visible);
        return this.tree;
    }

    private CheckedListTreePanel buildRightTable() {
        // Page.EMPTY is listed first, ahead of the event bus pages in their order; no second list
        // is passed, unlike the checked list in ResultPanelBase.
        List<Page> pageList = new ArrayList<>();
        pageList.add(Page.EMPTY);
        pageList.addAll(this.context.getEventBus().getPages());
        this.seriesTable = new CheckedListTreePanel(pageList, null);
        return this.seriesTable;
    }

    private void close() {
        // The dialog is disposed before the optional listener is told, always with exit code 0.
        this.dialog.dispose();
        if (this.exitListener != null) {
            this.exitListener.onExit(0);
        }
    }

    private void buildChartDialog(JDialog ownerDialog) {
        // The tree is built before the window, so every leaf value reflects the selections at the
        // moment the chart is requested; the new dialog is owned by ownerDialog.
        TreeNode6 root = buildTree(this.context);
        JDialog chartDialog = new JDialog(ownerDialog);
        chartDialog.setIconImage(EditionInfo.getLogoImage());

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new ExportAction5(this));
        toolbar.add(new PrintAction(this));
        toolbar.add(new CopyAction(this));

        chartDialog.getContentPane().add(toolbar, Strings.position(chartDialog.getContentPane(), toolbar, labels[0]));

        // The field is overwritten, so copy, print and export work on the latest chart.
        chartView = new ChartView(root);
        chartDialog.getContentPane().add(chartView);

        chartDialog.setSize(Strings.sizeFor(chartDialog, 90));
        Strings.center(chartDialog);
        chartDialog.setVisible(true);
    }

    private TreeNode6 buildTree(Project context) {
        String[] strings = ResultPanelBase.getStrings();
        // Root and folder nodes carry -1.0 rather than a computed value; one child is added per
        // folder in page manager order.
        TreeNode6 root = new TreeNode6(context.toString(), -1.0D);
        for (Category5 folder : context.getPageManager().getFolders()) {
            // While getStrings() is non-null, as after ResultPanelBase's static block, these
            // checks do not fire and every folder is added.
            if (strings == null) {
                return root;
            }
            root.add(buildSeriesNode(folder));
            if (strings == null) {
                break;
            }
        }
        return root;
    }

    private TreeNode6 buildSeriesNode(Category5 folder) {
        String[] strings = ResultPanelBase.getStrings();
        TreeNode6 node = new TreeNode6(folder.getName(), folder.toString(), -1.0D);
        for (ModelNode item : folder.getNodes()) {
            if (strings == null) {
                return node;
            }
            node.add(buildItemNode(item));
            if (strings == null) {
                break;
            }
        }
        return node;
    }

    private TreeNode6 buildItemNode(ModelNode item) {
        String[] strings = ResultPanelBase.getStrings();
        // valueOf is evaluated for every node though only leaves use it; a node with children
        // recurses into each child and becomes a parent with value -1.0.
        Object value = valueOf(item);
        String name = item.getTitle();
        String displayName = item.toString();
        if (item.hasChildren()) {
            TreeNode6 parent = new TreeNode6(name, displayName, -1.0D);
            for (ModelNode child : item.getChildren()) {
                parent.add(buildItemNode(child));
                if (strings == null) {
                    return parent;
                }
                if (strings == null) {
                    break;
                }
            }
            if (strings != null) {
                return parent;
            }
        }
        TreeNode6 leaf = new TreeNode6(name, displayName, value);
        return leaf;
    }

    private Object valueOf(ModelNode item) {
        String[] strings = ResultPanelBase.getStrings();
        Set<LayerName> selected = this.tree.getSelection();
        // An empty selection stands for every catalog entry; the entries are added into the set
        // that getSelection returned.
        if (selected.size() == 0) {
            selected.addAll(CatalogRegistry.getEntries());
        }
        Page page = this.seriesTable.getPage();
        // In detailed mode the colors of all selected layers are folded with ColorBand.combine
        // starting from UNKNOWN_BAND; otherwise the numeric values are summed, e.g. layers giving
        // 2.0 and 3.5 yield 5.5.
        if (this.context.isDetailed()) {
            ColorRange result = ColorBand.UNKNOWN_BAND;
            for (LayerName layer : selected) {
                ColorRange rendered = this.renderer.colorFor(page, item, null, layer);
                ColorRange combined = ColorBand.combine(result, rendered);
                if (strings == null) {
                    return combined;
                }
                result = combined;
                if (strings == null) {
                    break;
                }
            }
            return result;
        }
        double total = 0.0D;
        for (LayerName layer : selected) {
            Measure2 value = this.renderer.valueFor(page, item, null, layer);
            double sum = total + Measure2.valueOrZero(value);
            if (strings == null) {
                return Double.valueOf(sum);
            }
            total = sum;
        }
        return Double.valueOf(total);
    }

    private BufferedImage renderChartImage() {
        int width = this.chartView.getWidth();
        int height = this.chartView.getHeight();
        // Type 1 is TYPE_INT_RGB; the image takes the chart's current size, so a chart must have
        // been built and laid out, since a null chartView fails and a zero width or height makes
        // BufferedImage throw.
        BufferedImage img = new BufferedImage(width, height, 1);
        Graphics2D g = img.createGraphics();
        this.chartView.paint(g);
        g.dispose();
        return img;
    }

    /**
     * Package static helpers give actions and listeners access to this dialog's private state and
     * operations.
     */
    static void requestClose(ResultDialog2 resultDialog2) {
        resultDialog2.close();
    }

    static void showChartDialog(ResultDialog2 resultDialog2, JDialog ownerDialog) {
        resultDialog2.buildChartDialog(ownerDialog);
    }

    static String getTitle(ResultDialog2 resultDialog2) {
        return resultDialog2.title;
    }

    static BufferedImage renderImage(ResultDialog2 resultDialog2) {
        return resultDialog2.renderChartImage();
    }

    static Project getReport(ResultDialog2 resultDialog2) {
        return resultDialog2.context;
    }

    static JDialog getDialog(ResultDialog2 resultDialog2) {
        return resultDialog2.dialog;
    }

    static ChartView getChartView(ResultDialog2 resultDialog2) {
        return resultDialog2.chartView;
    }

    @Override
    public void perform(javax.swing.Action action) {
        if (action instanceof CloseAction) {
            showChartDialog(this, dialog);
        }
        if (action instanceof CopyAction) {
            java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(renderChartImage()), null);
        }
    }
}
