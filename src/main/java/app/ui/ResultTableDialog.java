/*
 * Shows a project's ResultTableModel in a JTable in its own frame, with a toolbar whose single
 * action ends editing. finishEditing and onCancel both end in closeWindow, which reports OK_OPTION
 * to the exit listener and stores the window layout. The constructor sizes the scroll pane from
 * the table, packs and centers the frame, and restores the stored layout last. Static helpers give
 * other package classes the frame, title, close check and both close paths.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelListener;

public class ResultTableDialog implements CommandOwner {
  
    /**
     * Being a constant true, this flag always attaches the busy-flag listener in the constructor.
     */
    private final boolean DEBUG=true;      
    final JFrame frame;
    private final Project context;
    private final ExitListener callback;
    private final JTable table;
    private final ResultTableModel tableModel;

    private boolean busy = false;
    String title;
    private static final String[] STRINGS;

    static {
        // Prefilling keeps every slot non-null; the second decode call continues at the index the
        // first returned.
        String[] strings = new String[4];
        java.util.Arrays.fill(strings, "");
        int count = decodeStrings("", 21, 14, strings, 0);
        decodeStrings("", 11, 56, strings, count);
        STRINGS = strings;
    }

    // Unpacks length-prefixed, XOR-masked chunks of data into target, starting at index
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        // Same scheme as the decoder in ProfileEditor: each chunk's chars are XORed with key ^
        // mask[n % 7] and interned, the char after a chunk gives the next chunk's length, and the
        // next free index is returned. Empty data writes nothing.
        int[] mask = {123, 5, 71, 80, 61, 73, 60};
        int length = data.length();
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            if (length == 0) return index;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
            }
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            // For example, a 21-char first chunk fills positions 0 to 20, the char at 21 is the
            // next length, and that chunk starts at 22.
            chunkLength = data.charAt(position);
            position++;
        }
    }

    public ResultTableDialog(Project context, ExitListener tableExitListener, String basePurpose, GraphicsConfiguration configuration) {
         this.context = context;
        this.callback = tableExitListener;
        final String[] strings = STRINGS;
        this.title = DialogReporter.combineMessages(basePurpose, Messages.get(strings[2]));
        frame = Messages.createFrame(title, configuration);

        // Closing is handled by the window listener
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FilterWindowCloseListener(this, null));

        Container contentPane = frame.getContentPane();

        tableModel = new ResultTableModel(context);
       table = new JTable(tableModel);

        // Row height follows the theme's scaled size, so rows grow with display scaling.
        int scaledSizeA = ThemeDefaults.getScaledSizeA();
        table.setRowHeight(scaledSizeA);
        table.setGridColor(Color.LIGHT_GRAY);
        
        if (DEBUG) {
            table.getColumnModel();
           // Every later change to the model then sets the dialog's busy flag through
           // TableChangeListener.
           TableModelListener tableModelListener = new TableChangeListener(this, table);
            table.getModel().addTableModelListener(tableModelListener);
        }
        table.getTableHeader().setReorderingAllowed(false);

        JScrollPane scrollPane = new JScrollPane(table);
        // The viewport starts 20 percent larger than the table's preferred size.
        scrollPane.setPreferredSize(computeScrollSize(table));
        contentPane.add(scrollPane, Strings.position(contentPane, scrollPane, strings[1]));

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());

        final Action finishEditingAction = new FinishEditingAction(this);
        toolBar.add(finishEditingAction);
        toolBar.add(Icons.get(strings[0]));

        contentPane.add(toolBar, Strings.position(contentPane, toolBar, strings[3]));

        frame.pack();

        Strings.centerWindow(frame);

        // Restore previous window layout
        LayoutStore.restoreLayout(context, frame);
    }

    /**
     * Integer math truncates, so 400 by 250 becomes 480 by 300, while a width of 333 becomes 399
     * rather than 399.6.
     */
    private Dimension computeScrollSize(JTable table) {
        Dimension pref = table.getPreferredSize();
        return new Dimension((pref.width * 120) / 100, (pref.height * 120) / 100);
    }

    void finishEditing() {
        if (table.isEditing()) {
            // Stopping the editor commits a cell still being edited to the model; without it the
            // typed value would not be written before the window's exit is reported.
            table.getCellEditor().stopCellEditing();
        }

        closeWindow();
    }

    void onCancel() {
        closeWindow();
    }

    /**
     * Every close path reports OK_OPTION, cancel included, then stores the layout.
     */
    private void closeWindow() {

        if (callback != null) {
            callback.onExit(JOptionPane.OK_OPTION);
        }
        LayoutStore.saveLayout(context);
    }


    boolean canClose() {
        // Returns false in every case.
        return false;
    }

    void setBusy(boolean busy) {
        // TableChangeListener sets this to true on each model change.
        this.busy = busy;
    }

    @Override
    public void perform(Action action) {
        // Only FinishEditingAction is handled; any other action is ignored.
        if (action instanceof FinishEditingAction) {
            finishEditing();
        }
    }

    static boolean canCloseOf(ResultTableDialog dialog) {
        return dialog.canClose();
    }

    static JFrame getFrame(ResultTableDialog dialog) {
        return dialog.frame;
    }

    static String getTitle(ResultTableDialog dialog) {
        return dialog.title;
    }

    static void triggerCancel(ResultTableDialog dialog) {
        dialog.onCancel();
    }

    static void triggerFinishEditing(ResultTableDialog dialog) {
        dialog.finishEditing();
    }
}
