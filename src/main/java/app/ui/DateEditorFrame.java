package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Frame that lists date entries in a table, with menus and a tool bar.
 */
public class DateEditorFrame implements ExitListener {

    private final Project context;
    private final boolean readOnly;

    private final ExitListener listener;

    private FilterSpec rowSource;
    private EntryTableModel model;
    private Set<DateList> entries;

    private JTable table;
    private SaveAction2 saveAction;
    private JFrame frame;
    private String title;

    private boolean modified = false;

    private NavButton prevButton;
    private NavButton nextButton;

    public DateEditorFrame(Project context, ExitListener listener, String title,
            GraphicsConfiguration gc) {
        this.context = context;
        readOnly = !Project.isWritable(context);

        this.listener = listener;

        context.getFilterModel().saveState();

        try {
            this.title = title;

            frame = Messages.createFrame(this.title, gc);

            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowCloser(this, null));

            Container cp = frame.getContentPane();

            rowSource = new FilterSpec(context);

            prevButton = new NavButton(this, rowSource, 1, false);
            nextButton = new NavButton(this, rowSource, 2, false);

            model = new EntryTableModel(context);
            entries = model.getSelected();

            table = new JTable(model);
            table.setRowHeight(ThemeDefaults.getScaledSizeA());
            table.putClientProperty(strings[6], Boolean.TRUE);

            TableColumnModel cm = table.getColumnModel();

            cp.add(new JScrollPane(table));

            for (int i = 0, n = cm.getColumnCount(); i < n; i++) {
                TableColumn col = cm.getColumn(i);
                int c = table.convertColumnIndexToModel(i);
                if (c == EntryTableModel.SELECT_COLUMN) {
                    col.setMinWidth(20);
                    col.setPreferredWidth(20);
                    col.setMaxWidth(20);
                }
                if (c == EntryTableModel.NAME_COLUMN) {
                    col.setPreferredWidth(100);
                }
                if (c == EntryTableModel.TYPE_COLUMN) {
                    col.setPreferredWidth(100);
                }
            }

            table.addMouseListener(new TableMouseListener2(this, null));
            table.getTableHeader().addMouseListener(new HeaderMouseListener2(this, null));

            ExportAction exportAction = new ExportAction(this);
            saveAction = new SaveAction2(this);
            DeleteAction deleteAction = new DeleteAction(this);

            JMenuBar menuBar = new JMenuBar();
            frame.setJMenuBar(menuBar);

            JMenu firstMenu = new JMenu(Messages.translate(strings[2], TextStyle.Sentence));
            menuBar.add(firstMenu);

            if (Project.isWritable(context)) {
                firstMenu.add(exportAction);
                firstMenu.add(saveAction);
                firstMenu.add(deleteAction);
            }

            JMenu secondMenu = new JMenu(Messages.translate(strings[0], TextStyle.Sentence));
            menuBar.add(secondMenu);
            secondMenu.add(new ViewAction(this));

            JMenu thirdMenu = new JMenu(Messages.translate(strings[4], TextStyle.Sentence));
            menuBar.add(thirdMenu);
            thirdMenu.add(new HelpAction(this));

            if (Project.isWritable(context)) {
                KeyStroke del = KeyStroke.getKeyStroke(strings[3]);
                table.registerKeyboardAction(deleteAction, strings[5], del, JComponent.WHEN_FOCUSED);
            }

            JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.add(new AddAction(this));
            toolBar.add(prevButton);
            toolBar.add(Box.createHorizontalStrut(5));
            toolBar.add(new RemoveAction(this));
            toolBar.add(nextButton);

            toolBar.add(Box.createHorizontalGlue());

            if (Project.isWritable(context)) {
                toolBar.add(context.getHistory());
                toolBar.add(Box.createHorizontalStrut(10));
            }

            toolBar.add(new ShowAction(this));
            toolBar.add(Icons.createIcon());

            if (Project.isWritable(context)) {
                RefreshAction2 actionR = new RefreshAction2(this);
                toolBar.add(actionR);
            }

            cp.add(toolBar, Strings.position(cp, toolBar, strings[1]));

            Strings.fitFrame(frame);
            LayoutStore.restore(context, frame);
        } catch (Exception e) {
            DialogReporter.reportError(title, e);
        }
    }

    @Override
    public void onExit(int state) {
    }

    /* helpers */
    private void commit() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }

        if (Project.isWritable(context) == true) {
            context.getFilterModel().validate();
            context.getFilterModel().saveState();

            try {
                if (listener != null) {
                    listener.onExit(0);
                }
            } catch (Exception e) {
                DialogReporter.reportError(title, e);
            }

            context.markDirty();
            context.clearCaches();
            LayoutStore.save(context);
        } else {
            if (listener != null) {
                listener.onExit(0);
            }

            LayoutStore.save(context);
        }
    }

    private void cancel() {
        context.getFilterModel().restoreState();

        if (listener != null) {
            listener.onExit(1);
        }

        LayoutStore.save(context);
    }

    public boolean isModified() {
        return (Project.isWritable(context) == true) && modified;
    }

    private void reloadData() {
        try {
            model.applyFilter(rowSource);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /* access for the frame's helper classes */
    static Project contextOf(DateEditorFrame editor) {
        return editor.context;
    }

    static String titleOf(DateEditorFrame editor) {
        return editor.title;
    }

    static JFrame frameOf(DateEditorFrame editor) {
        return editor.frame;
    }

    static void reload(DateEditorFrame editor) {
        editor.reloadData();
    }

    static JTable tableOf(DateEditorFrame editor) {
        return editor.table;
    }

    static EntryTableModel modelOf(DateEditorFrame editor) {
        return editor.model;
    }

    static FilterSpec rowSourceOf(DateEditorFrame editor) {
        return editor.rowSource;
    }

    static NavButton prevButtonOf(DateEditorFrame editor) {
        return editor.prevButton;
    }

    static NavButton nextButtonOf(DateEditorFrame editor) {
        return editor.nextButton;
    }

    static boolean readOnlyOf(DateEditorFrame editor) {
        return editor.readOnly;
    }

    static void commitEdits(DateEditorFrame editor) {
        editor.commit();
    }

    static void cancelEdits(DateEditorFrame editor) {
        editor.cancel();
    }

    static boolean modifiedOf(DateEditorFrame editor) {
        return editor.modified;
    }

    static Set<DateList> entriesOf(DateEditorFrame editor) {
        return editor.entries;
    }

    static SaveAction2 saveActionOf(DateEditorFrame editor) {
        return editor.saveAction;
    }

    private static final String[] strings;

    // decodes the XOR-encoded texts; each part is preceded by its length
    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String source = "";
        int length = "".length();
        char partLength = '\u0006';
        int pos = -1;
        int key = 70;
        boolean second = false;
        while (true) {
            if (length == 0) break;
            pos++;
            if (length == 0) break;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = source.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            source = "";
            length = "".length();
            partLength = '\u0006';
            pos = -1;
            key = 87;
            second = true;
        }
        strings = decoded;
    }
}
