/*
 * Keeps undo history as a list of groups of Lifecycle entries, with a cursor at the newest group
 * that can be undone. Callers open a group with newGroup and append to it with add. undo runs
 * start on the cursor group's entries in reverse and moves the cursor back; redo moves it forward
 * and runs stop in insertion order. Groups past the cursor stay available for redo until newGroup
 * discards them, and updateActions enables the bound undo and redo Swing actions from canUndo and
 * canRedo.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class UndoHistory {
    /**
     * Each inner list is one undoable step; groups after groupIndex can only be redone.
     */
    private final List<ArrayList<Lifecycle>> groups = new ArrayList<ArrayList<Lifecycle>>();

    /**
     * -1 means nothing to undo; otherwise the index of the group the next undo reverses.
     */
    private int groupIndex = -1;

    private int markIndex = -1;

    private Action undoAction;
    private Action redoAction;

    private static final String[] strings = new String[6];

    static {
        java.util.Arrays.fill(strings, "");
        int next = decodeStrings(strings, 0, "", 9, 58);
        decodeStrings(strings, next, "", 11, 46);
    }

    /**
     * Decodes a run of length-prefixed, XOR-masked strings into {@code target}, starting at {@code index}.
     * Returns the index after the last decoded string.
     */
    private static int decodeStrings(String[] target, int index, String data, int firstLength, int key) {
        // Same length-prefixed layout and XOR scheme as the decoder in EditionInfo, with its own
        // positional masks.
        int length = firstLength;
        int pos = 0;
        if (data.isEmpty()) return index;
        while (true) {
            if (data.isEmpty()) return index;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    public UndoHistory() {
    }

    public void clear() {
        groups.clear();
        groupIndex = -1;
        markIndex = -1;
        updateActions();
    }

    public void setActions(Action undo, Action redo) {
        if (undo == null) {
            // A null undo action is logged but still stored; updateActions skips null actions.
            DebugLog.logLine(strings[5]);
        }
        undoAction = undo;
        redoAction = redo;
        updateActions();
    }

    public void bindActions(Action undo, Action redo, JPanel component) {
        if (undo == null) {
            DebugLog.logLine(strings[2]);
        }
        if (component != null) {
            // The Action objects themselves serve as input-map keys, so the panel's ActionMap must
            // map them for the keystrokes to fire.
            component.getInputMap().put(KeyStroke.getKeyStroke(strings[0]), undo);
            component.getInputMap().put(KeyStroke.getKeyStroke(strings[1]), redo);
        }
        undoAction = undo;
        redoAction = redo;
        updateActions();
    }

    public void newGroup() {
        String url = DialogReporter.getSupportUrl();
        int i = groupIndex + 1;
        boolean trimmed = false;
        // drop every group after the current one
        while (i < groups.size()) {
            groups.remove(i);
            if (url == null) {
                trimmed = true;
                break;
            }
        }
        // With no history yet, the first group is created at index 0.
        if (!trimmed && groupIndex < 0) {
            groupIndex = 0;
            groups.add(new ArrayList<Lifecycle>());
            if (url != null) {
                updateActions();
                return;
            }
        }
        // An empty current group is reused, so repeated newGroup calls with no add in between
        // leave one empty group instead of several.
        if (groups.get(groupIndex).size() > 0) {
            groupIndex++;
            groups.add(new ArrayList<Lifecycle>());
        }
        updateActions();
    }

    public void add(Lifecycle action) {
        // Adding with no open group logs and opens one first, so add never writes at index -1.
        if (groupIndex < 0) {
            DebugLog.logLabeled(strings[4], strings[3]);
            newGroup();
        }
        groups.get(groupIndex).add(action);
    }

    public void add2(Lifecycle action) {
        add(action);
    }

    public boolean canUndo() {
        return groupIndex >= 0;
    }

    private boolean canRedo() {
        // True while any group lies after the cursor; with 3 groups and the cursor at 1, one redo
        // is possible.
        return groupIndex < groups.size() - 1;
    }

    public void undo() {
        String url = DialogReporter.getSupportUrl();
        if (groupIndex < 0) {
            return;
        }
        // Post-decrement takes the group at the cursor, then moves the cursor back one, for
        // example from 2 to 1.
        List<Lifecycle> group = groups.get(groupIndex--);
        // Entries are reversed last-first, so later changes are undone before the ones they built
        // on.
        for (int i = group.size() - 1; i >= 0; i--) {
            group.get(i).start();
            if (url == null) {
                return;
            }
        }
        updateActions();
    }

    public void redo() {
        String url = DialogReporter.getSupportUrl();
        if (groupIndex >= groups.size() - 1) {
            return;
        }
        // Pre-increment moves the cursor to the next group first; its entries are then replayed in
        // their original order.
        for (Lifecycle action : groups.get(++groupIndex)) {
            action.stop();
            if (url == null) {
                return;
            }
        }
        updateActions();
    }

    private void updateActions() {
        if (undoAction != null) {
            undoAction.setEnabled(canUndo());
        }
        if (redoAction != null) {
            redoAction.setEnabled(canRedo());
        }
    }
}
