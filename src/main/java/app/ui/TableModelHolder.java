/*
 * Opens a frame that shows the project's items as a tree table backed by a HighlightTableModel,
 * where keys and toolbar actions change cells. Every item is stashed when the window opens.
 * Closing with code 0 marks the project dirty and keeps the edits, while any other code unstashes
 * every item. close runs once, passes the code to the callback, reports any exception and disposes
 * the frame in every case. The static accessors give the listeners and actions built here their
 * way back in.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;

/** Window showing the project's nodes with their effect for each visible layer; keys step the effect of a cell. */
public class TableModelHolder {
    private final Project context;
    private final ExitListener callback;
    private final String title;
    private final JFrame frame;
    private final StripedTreeRow tree;
    private final HighlightTableModel model;
    private final JTable table;
    /**
     * Set by fireDataChanged; no code here clears it.
     */
    private boolean modified;
    /**
     * Guards close, so a second save or cancel after the first does nothing.
     */
    private boolean closed;

    public TableModelHolder(Project context, ExitListener callback, String title, GraphicsConfiguration gc) {
        this.context = context;
        this.callback = callback;
        this.title = title;
        // Stashing happens before the window exists, so a later cancel can unstash every item as
        // it was at opening.
        for (ModelNode item : context.getPageManager().getItems()) {
            item.stash();
        }
        frame = Messages.createFrame(title, gc);
        // The close button does not dispose the frame at once; closing is left to the
        // ReportWindowCloseListener added next.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ReportWindowCloseListener(this, null));
        tree = new StripedTreeRow(new ObjectTreeModel(context, null));
        // The tree is initialized before the model that reads it is built, and it gets the model
        // as painter only once that exists.
        tree.initialize();
        model = new HighlightTableModel(context, tree);
        tree.setPainter(model);
        table = new JTable(model);
        table.setRowHeight(ThemeDefaults.getScaledSizeA());
        // The tree is drawn inside table rows, so it takes the table's scaled row height to keep
        // rows lined up.
        tree.setRowHeight(table.getRowHeight());
        table.setGridColor(Color.LIGHT_GRAY);
        table.setCellSelectionEnabled(true);
        // Cells whose column class is JTree are drawn by the tree itself, and Measure2 cells by
        // the highlight renderer.
        table.setDefaultRenderer(JTree.class, tree);
        table.setDefaultRenderer(Measure2.class, new HighlightTableCellRenderer(context, new NodeIndex()));
        table.addKeyListener(new TableKeyAdapter(this));
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int row = table.rowAtPoint(event.getPoint());
                int column = table.columnAtPoint(event.getPoint());
                // Only clicks in model column 0, where the tree is drawn, go to it; a true result
                // means the tree changed, so the table is refreshed.
                if (row >= 0 && column >= 0 && table.convertColumnIndexToModel(column) == 0
                        && tree.handleClick(event, table, row)) {
                    model.fireTableDataChanged();
                }
            }
        });
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new ToggleViewAction(this));
        toolBar.add(new ShowDetailsAction(this));
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        // Through Strings.fit, a frame with no size yet gets three quarters of its screen,
        // centred, and is then kept within that screen.
        Strings.prepareFrame(frame);
        frame.setVisible(true);
    }

    HighlightTableModel getModel() {
        return model;
    }

    JTable getTable() {
        return table;
    }

    boolean isModified() {
        return modified;
    }

    /**
     * Marks the window modified and has the model redraw the whole table.
     */
    void fireDataChanged() {
        modified = true;
        model.fireTableDataChanged();
    }

    private void close(int code) {
        if (closed) {
            return;
        }
        closed = true;
        try {
            // Only code 0 keeps the edits; any other value, not just 1, unstashes every item.
            if (code == 0) {
                context.markDirty();
            } else {
                for (ModelNode item : context.getPageManager().getItems()) {
                    item.unstash();
                }
            }
            if (callback != null) {
                callback.onExit(code);
            }
        } catch (Exception e) {
            // Failures while marking dirty, unstashing or in the callback are shown to the user,
            // not thrown; the finally still disposes the frame.
            DialogReporter.reportError(title, (Throwable) e);
        } finally {
            frame.dispose();
        }
    }

    static HighlightTableModel getModel(TableModelHolder holder) {
        return holder.model;
    }

    static JTable getTable(TableModelHolder holder) {
        return holder.table;
    }

    static Project getContext(TableModelHolder holder) {
        return holder.context;
    }

    static Window getWindow(TableModelHolder holder) {
        return holder.frame;
    }

    static JFrame getFrame(TableModelHolder holder) {
        return holder.frame;
    }

    static String getTitle(TableModelHolder holder) {
        return holder.title;
    }

    /**
     * Closes with code 0, keeping the edits and marking the project dirty.
     */
    static void invokeSave(TableModelHolder holder) {
        holder.close(0);
    }

    /**
     * Closes with code 1, unstashing every item to drop the edits.
     */
    static void invokeCancel(TableModelHolder holder) {
        holder.close(1);
    }
}
