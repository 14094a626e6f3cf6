/*
 * Opens a frame for viewing and, when editable, editing a note and a flag for every combination of
 * plane and phase for one subject of a scenario. One PhaseEntry is built in advance for each pair,
 * and the selected field points at the pair being shown. Changing either list moves the selection
 * along that axis, and refresh copies the selected entry's flag and text into the check box and
 * text area. Saving writes the display text of each modified entry back through the scenario
 * monitor and tells onClose whether anything was written; cancelling tells it false. Both then
 * dispose the frame.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class PlanePhaseDialog {

    private final String title;

    private final Project scenario;

    private final Item2 subject;

    private final boolean editable;

    private final List<PhaseEntry> entries = new ArrayList<PhaseEntry>();

    private final Consumer<Boolean> onClose; // notifies with whether dirty

    private final JFrame frame;

    private PhaseEntry selected;

    private JCheckBox flagBox;

    private JTextArea notesArea;

    /**
     * Records the text most recently pushed into the notes area by refresh; it is package-visible
     * so helper classes can read it.
     */
    String lastText;

    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        // The second call starts at the count returned by the first, so both batches fill one
        // array in sequence.
        int count = decode(decoded, 0, "", 5, 85);
        decode(decoded, count, "", 4, 35);
        strings = decoded;
    }

    // the packed text holds chunks, each but the first preceded by its length
    private static int decode(String[] target, int count, String packed, int length, int key) {
        int pos = 0;
        if (packed.isEmpty()) return count;
        while (true) {
            if (packed.isEmpty()) return count;
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     *
     * @param scenario to get the data from
     * @param subject to edit the data for
     * @param selectedPlane to start with
     * @param selectedPhase to start with
     * @param editable indicates whether the data may be edited
     * @param onClose called when the user closes the dialog
     * @param gc graphics configuration of the frame
     */
    public PlanePhaseDialog(
            Project scenario,
            Item2 subject,
            Category3 selectedPlane,
            Page selectedPhase,
            boolean editable,
            Consumer<Boolean> onClose,
            GraphicsConfiguration gc) {
        this.title = scenario.toString();
        this.scenario = scenario;
        this.subject = subject;
        this.editable = editable;
        this.onClose = onClose;
        lastText = "";

        frame = Strings.createFrame(title, gc);
        // Closing the window does not dispose it directly; that is left to the listener added
        // next, which is given this dialog.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener(this, null));
        Container content = frame.getContentPane();

        List<Category3> planes = scenario.getAllPages();
        List<Page> phases = new ArrayList<Page>();
        // EMPTY is placed first, so it is the default phase when the caller passes none.
        phases.add(Page.EMPTY);
        phases.addAll(scenario.getEventBus().getPhases());

        if (selectedPlane == null) {
            // Assumes the scenario has at least one plane; with an empty list, get(0) throws.
            selectedPlane = planes.get(0);
        }
        if (selectedPhase == null) {
            selectedPhase = phases.get(0);
        }

        // Builds planes × phases entries, for example 3 planes and 2 bus phases plus EMPTY give 9;
        // scenario and subject are already assigned, as each PhaseEntry constructor reads them.
        for (Category3 p : planes) {
            for (Page ph : phases) {
                PhaseEntry entry = new PhaseEntry(this, p, ph);
                entries.add(entry);
                // Matches by identity, and selected must be set here because the list panels below
                // read its plane and phase.
                if (p == selectedPlane && selectedPhase == ph) {
                    this.selected = entry;
                }
            }
        }

        // The label and notes panels create flagBox and notesArea, which refresh uses, so all
        // panels are built before refresh is called.
        JComponent planeChoices = createPlanePanel(planes);
        JComponent phaseChoices = createPhasePanel(phases);
        JComponent labelPanel = createLabelPanel(subject);
        JComponent notesPanel = createNotesPanel();

        JSplitPane sashPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        sashPane.setLeftComponent(planeChoices);
        sashPane.setRightComponent(phaseChoices);

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(labelPanel, Strings.position(topPanel, labelPanel, strings[0]));
        topPanel.add(notesPanel, Strings.position(topPanel, notesPanel, strings[6]));
        content.add(sashPane, Strings.position(content, sashPane, strings[5]));
        content.add(topPanel, Strings.position(content, topPanel, strings[4]));
        refresh();

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new CancelAction(this));
        // Save is offered only in editable mode; Cancel is always present.
        if (editable) {
            toolBar.add(new SaveAction(this));
        }
        content.add(toolBar, Strings.position(content, toolBar, strings[1]));

        ComponentSizes.adjustSize(frame);
        ComponentSizes.adjustLocation(frame);
        frame.setVisible(true);
    }

    private void refresh() {
        if (selected == null) {
            return;
        }

        flagBox.setSelected(PhaseEntry.isChecked(selected));
        String text = selected.getText();
        // Grey text means the entry has no note of its own and shows one inherited from an
        // ancestor plane; an entry's own text, or no text at all, is shown in black.
        if (!PhaseEntry.hasTextOf(selected) && text != null && !text.isEmpty()) {
            notesArea.setForeground(Color.GRAY);
        } else {
            notesArea.setForeground(Color.BLACK);
        }
        notesArea.setText(text);
        lastText = text;
    }

    private PhaseEntry findEntry(Category3 plane, Page phase) {
        // Linear search using reference equality; returns null when no entry matches the pair.
        for (PhaseEntry h : entries) {
            if (PhaseEntry.getPlane(h) == plane && PhaseEntry.getPhase(h) == phase) {
                return h;
            }
        }
        return null;
    }

    private JComponent createPlanePanel(List<Category3> planes) {
        JList list = new JList<Category3>(planes.toArray(new Category3[0]));
        list.setSelectedValue(PhaseEntry.getPlane(selected), true);
        list.addListSelectionListener( e -> {
            // Ignores events fired while the selection is still changing, and ignores a cleared
            // selection; the phase is kept from the current entry, so only the plane changes.
            if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
                selected = findEntry((Category3) list.getSelectedValue(), PhaseEntry.getPhase(selected));
                refresh();
            }
        });
        return new JScrollPane(list);
    }

    private JComponent createPhasePanel(List<Page> phases) {
        JList list = new JList<Page>(phases.toArray(new Page[0]));
        list.setSelectedValue(PhaseEntry.getPhase(selected), true);
        list.addListSelectionListener( e -> {
            // Same as the plane list but the other way round: the plane is kept and only the phase
            // changes.
            if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
                selected = findEntry(PhaseEntry.getPlane(selected), (Page) list.getSelectedValue());
                refresh();
            }
        });
        return new JScrollPane(list);
    }

    private JComponent createLabelPanel(Item2 subject) {
        String labelText = "";
        TreeItem5 delegate = subject.getDelegate();
        if (delegate != null) {
            labelText += delegate.getModel().toString() + "\n";
        }
        labelText += subject + "\n";

        JTextArea labelArea = new JTextArea(labelText);
        labelArea.setLineWrap(true);
        labelArea.setWrapStyleWord(true);
        labelArea.setEditable(false);
        labelArea.setBackground(Catalog.NOTICE_BACKGROUND);

        JPanel checkboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        flagBox = new JCheckBox(Strings.localize(strings[3]));
        flagBox.addActionListener(e -> {
            // Updates the entry's flag and its display text at once, so a later commit sees the
            // change through isModified.
            if (selected != null) {
                selected.setChecked(flagBox.isSelected());
            }
        });
        checkboxPanel.add(flagBox);

        JPanel ret = new JPanel(new SpacedLayout(0, 3));
        ret.add(labelArea);
        ret.add(checkboxPanel);
        return ret;
    }

    private JComponent createNotesPanel() {
        notesArea = new JTextArea();
        // In read-only mode the text area cannot be edited, and the mouse handler is given the
        // opposite flag.
        notesArea.setEditable(editable);
        notesArea.setCaretPosition(0);
        notesArea.addFocusListener(new TextFocusListener(this));
        notesArea.addMouseListener(new TextAreaMouseHandler(notesArea, ! editable));
        return new JScrollPane(notesArea);
    }

    private boolean isDirty() {
        return false;
    }

    private void commit() {
        // Writes back only in editable mode, and onClose is called only in that case; the frame is
        // disposed either way.
        if (editable) {
            boolean dirty = false;
            for (PhaseEntry h : entries) {
                // Each changed entry is logged with its plane, phase and display text, then saved,
                // so untouched pairs are never rewritten.
                if (h.isModified()) {
                    Log.info(
                            strings[2],
                            PhaseEntry.getPlane(h).getName(), PhaseEntry.getPhase(h).getName(), PhaseEntry.getDisplayText(h));
                    scenario.getMonitor().writeText(PhaseEntry.getPlane(h), subject, PhaseEntry.getPhase(h), PhaseEntry.getDisplayText(h));
                    dirty = true;
                }
            }
            if (onClose != null) {
                onClose.accept(dirty);
            }
        }
        frame.dispose();
    }

    private void cancel() {
        // Cancelling never writes anything and always reports that nothing changed.
        if (onClose != null) {
            onClose.accept(false);
        }
        frame.dispose();
    }

    /**
     * Static accessors that give the actions, listeners and entries of this package access to the
     * dialog's private state and operations.
     */
    static PhaseEntry getSelected(PlanePhaseDialog dialog) {
        return dialog.selected;
    }

    static JTextArea getNotesArea(PlanePhaseDialog dialog) {
        return dialog.notesArea;
    }

    static void requestCommit(PlanePhaseDialog dialog) {
        dialog.commit();
    }

    static boolean checkDirty(PlanePhaseDialog dialog) {
        return dialog.isDirty();
    }

    static JFrame getFrame(PlanePhaseDialog dialog) {
        return dialog.frame;
    }

    static String getTitle(PlanePhaseDialog dialog) {
        return dialog.title;
    }

    static void requestCancel(PlanePhaseDialog dialog) {
        dialog.cancel();
    }

    static Item2 getSubject(PlanePhaseDialog dialog) {
        return dialog.subject;
    }

    static Project getScenario(PlanePhaseDialog dialog) {
        return dialog.scenario;
    }

    static PhaseEntry lookupEntry(PlanePhaseDialog dialog, Category3 plane, Page phase) {
        return dialog.findEntry(plane, phase);
    }
}
