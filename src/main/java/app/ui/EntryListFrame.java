/*
 * Shows a project's cards in a list, with a toolbar to add, edit, reorder, delete and export, and
 * OK and cancel buttons below. Toolbar actions receive this instance, and perform picks the work
 * by the action's class, changing only the list model. The project's card set is replaced from the
 * model only when save runs. Save reports exit code 0 and cancel reports 1, and both close the
 * LayoutStore entry opened by the constructor. For a project that is not writable, only OK and
 * cancel act, and no keys are bound.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Frame displaying entries of a project.
 */
public class EntryListFrame implements CommandOwner {
    /** Project. */
    private final Project project;
    /** Frame. */
    private final JFrame frame;
    /** List model. */
    private final DefaultListModel<Card> listModel;
    /** List. */
    private final JList<Card> list;
    /** Changes done? */
    @SuppressWarnings ( "FieldCanBeLocal" )
    private boolean changed = false;
    /** Exit listener. */
    private final ExitListener listener;
    /** Active? */
    private boolean active = true;
    /** Add button. */
    private final AddButton addButton;
    /** Read only database. */
    private final boolean readOnly;
    /** Title. */
    private final String title;
    /**
     * Text table filled by the static block, read by index for layout arguments, keystroke specs,
     * action command names and message keys.
     */
    private static final String[] texts ;
    private static final String keyTitle ;
    private static final String keyLabel ;
    /** Translated labels. */
    private static final String[] keys ;

    // Decodes the packed text table
    static {
        // Twelve slots, decoded the same way as in EntryEditDialog but with other chunk lengths,
        // seeds and masks.
        final String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunk = 2;
        int pos = -1;
        int seed = 91;
        boolean secondPart = false;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            if (packedLength == 0) break;
            char[] chars = packed.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < packedLength) {
                chunk = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunk = 6;
            pos = -1;
            seed = 18;
            secondPart = true;
        }
        texts = decoded;
        // These lookups must follow the texts assignment because they translate table entries;
        // keys holds both results in a fixed order.
        keyTitle = Messages.get(texts[7]);
        keyLabel = Messages.get(texts[1]);
        keys = new String[]{keyTitle, keyLabel};
    }

    /**
     * Constructor.
     *
     * @param project  project
     * @param listener exit listener
     * @param title    frame title
     * @param gc       graphics configuration
     */
    public EntryListFrame(Project project, ExitListener listener, String title,
            GraphicsConfiguration gc) {
        // Fields
        this.project = project;
        this.listener = listener;
        // Read-only is decided once, from the project's writability, and it gates perform,
        // markChanged, isChanged and the key bindings.
        this.readOnly = !Project.isWritable(project);
        this.title = title;
        frame = Messages.createFrame(this.title, gc);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ExportWindowCloseListener(this, null));
        Container pane = frame.getContentPane();
        // Toolbar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        addButton = new AddButton(this);
        toolbar.add(addButton);
        toolbar.add(new EditAction(this));
        MoveUpAction up = new MoveUpAction(this);
        toolbar.add(up);
        MoveDownAction down = new MoveDownAction(this);
        toolbar.add(down);
        DeleteAction delete = new DeleteAction(this);
        toolbar.add(delete);
        toolbar.addSeparator();
        toolbar.add(new ExportAction(this));
        pane.add(toolbar, Strings.position(pane, toolbar, texts[9]));
        // Content
        listModel = new DefaultListModel<>();
        // The model starts as a copy of the project's cards in their order, and edits stay in the
        // model until save writes them back.
        for (Card card : project.getCardSet().getCards()) {
            listModel.addElement(card);
        }
        list = new JList<>(listModel);
        list.setCellRenderer(new EntryCellRenderer());
        list.addMouseListener(new EntryListMouseHandler(this, null));
        // Keystrokes
        if (!readOnly) {
            KeyStroke delKey = KeyStroke.getKeyStroke(texts[5]);
            list.registerKeyboardAction(delete, texts[10], delKey, JComponent.WHEN_FOCUSED);
            KeyStroke upKey = KeyStroke.getKeyStroke(texts[2]);
            list.registerKeyboardAction(up, texts[0], upKey, JComponent.WHEN_FOCUSED);
            KeyStroke downKey = KeyStroke.getKeyStroke(texts[8]);
            list.registerKeyboardAction(down, texts[11], downKey, JComponent.WHEN_FOCUSED);
        }
        JScrollPane sp = new JScrollPane(list);
        pane.add(sp, Strings.position(pane, sp, texts[6]));
        // Bottom toolbar
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.add(Box.createHorizontalGlue());
        tb.add(new OkAction(this));
        tb.add(Icons.createSpacer(texts[4]));
        tb.add(new ListCancelAction(this));
        pane.add(tb, Strings.position(pane, tb, texts[3]));
        // Layout
        Strings.sizeFrame(frame);
        Strings.centerOnScreen(frame);
        // LayoutStore.open comes after sizing and centering and is paired with LayoutStore.close
        // in save and cancel.
        LayoutStore.open(project, frame);
    }

    /**
     * Scan existing entries.
     *
     * @return existing names
     */
    private Collection<String> collectNames() {
        // Each call builds a fresh list of titles in model order, so a dialog that adds or removes
        // names in it leaves the model untouched.
        List<String> names = new ArrayList<>();
        int c = 0;
        for (; c < listModel.size(); c++) {
            Card entry = listModel.elementAt(c);
            names.add(entry.getTitle());
        }
        return names;
    }
    
    /**
     * Close and store.
     */
    private void save() {
        // Save and cancel both do nothing while active is false.
        if (!active) {
            return;
        }
        // A read-only project is not written, but the listener still receives code 0.
        if (readOnly) {
            if (listener != null) {
                listener.onExit(0);
            }
            LayoutStore.close(project);
            return;
        }
        try {
            // Collect current state
            List<Card> entries = new ArrayList<>();
            // Cards are copied in the model's current order, so a reordering done with the move
            // actions becomes the project's card order.
            Enumeration<Card> en = listModel.elements();
            while (en.hasMoreElements()) {
                entries.add(en.nextElement());
            }
            project.getCardSet().setCards(entries);
            project.markDirty();
        } catch (Exception ex) {
            ErrorLog.logError(ex, null);
        }
        if (listener != null) {
            listener.onExit(0);
        }
        LayoutStore.close(project);
    }

    /**
     * Cancel.
     */
    private void cancel() {
        if (!active) {
            return;
        }
        if (listener != null) {
            listener.onExit(1);
        }
        LayoutStore.close(project);
    }

    /**
     * Changed list?
     *
     * @return changed
     */
    @SuppressWarnings ( "unused" )
    private boolean isChanged() {
        return !readOnly && changed;
    }

    /**
     * Mark changed.
     */
    private void markChanged() {
        if (readOnly) {
            return;
        }
        changed = true;
    }

    @Override
    public void perform(Action action) {
        // OK and cancel are tested before the read-only check so that a read-only frame can still
        // be closed.
        if (action instanceof OkAction) {
            save();
        } else if (action instanceof ListCancelAction) {
            cancel();
        } else if (readOnly) {
            return;
        } else if (action instanceof AddButton) {
            // The prompt shows the frame title and returns null when dismissed. A blank name, or a
            // trimmed name already in the list, adds nothing.
            String name = JOptionPane.showInputDialog(frame, title);
            if (name == null || name.trim().isEmpty() || collectNames().contains(name.trim())) {
                return;
            }
            Card card = new Card(project);
            card.setTitle(name.trim());
            listModel.addElement(card);
            list.setSelectedValue(card, true);
            markChanged();
        } else if (action instanceof EditAction) {
            Card card = list.getSelectedValue();
            if (card != null) {
                // The dialog gets a fresh name list. Its callback repaints the list because the
                // card is edited in place, and marks a change only on code 0, which the dialog's
                // save sends when not read only.
                new EntryEditDialog(project, collectNames(), card, code -> {
                    list.repaint();
                    if (code == 0) markChanged();
                }, frame, title);
            }
        } else if (action instanceof MoveUpAction || action instanceof MoveDownAction) {
            int index = list.getSelectedIndex();
            // Example with 3 cards: index 0 moving up gives target -1, and index 2 moving down
            // gives 3, so both are rejected. No selection gives index -1, which is rejected too.
            // Otherwise the card is removed, reinserted at target and kept selected.
            int target = index + (action instanceof MoveUpAction ? -1 : 1);
            if (index < 0 || target < 0 || target >= listModel.size()) {
                return;
            }
            Card card = listModel.remove(index);
            listModel.add(target, card);
            list.setSelectedIndex(target);
            markChanged();
        } else if (action instanceof DeleteAction) {
            // getSelectedValuesList returns a separate list, so removing from the model inside the
            // loop does not disturb the iteration.
            for (Card card : list.getSelectedValuesList()) {
                listModel.removeElement(card);
                markChanged();
            }
        }
    }

    /**
     * These static accessors give other classes of the package the frame, title, active flag and
     * the private save, cancel and change check.
     */
    static JFrame getFrame(EntryListFrame frame) {
        return frame.frame;
    }

    static String getTitle(EntryListFrame frame) {
        return frame.title;
    }

    static boolean isActive(EntryListFrame frame) {
        return frame.active;
    }

    static boolean invokeIsChanged(EntryListFrame frame) {
        return frame.isChanged();
    }

    static void invokeSave(EntryListFrame frame) {
        frame.save();
    }

    static void invokeCancel(EntryListFrame frame) {
        frame.cancel();
    }
}
