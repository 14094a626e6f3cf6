package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

class ReplaceItemsAction extends AbstractAction implements ExitListener {
    final EditDialog3 owner;
    private final DocumentModel source;
    private static final String[] strings;

    ReplaceItemsAction(EditDialog3 dialog, DocumentModel source) {
        this.owner = dialog;
        Messages.setName(this, (String) null, source.getName(), source.getTitle());
        this.source = source;
    }

    ReplaceItemsAction(EditDialog3 dialog) {
        this.owner = dialog;
        Messages.setName(this, strings[0]);
        this.source = null;
    }

    public void actionPerformed(ActionEvent evt) {
        if (EditDialog3.getModel(this.owner).getSelection().isEmpty()) {
            return;
        }
        List items = EditDialog3.getModel(this.owner).getItems();
        if (this.source == null) {
            SelectableList list = new SelectableList(this.collectItems(items), EditDialog3.getSession(this.owner));
            new SelectionDialog(EditDialog3.getModel(this.owner), Messages.get(strings[1]), list, result -> {
                if (result != 1) {
                    this.removeItems(items);
                    items.addAll(list.getResult());
                    EditDialog3.getModel(this.owner).refresh();
                    EditDialog3.getSummaryField(this.owner).setText(EditDialog3.getModel(this.owner).describe());
                    EditDialog3.getModel(this.owner).validate();
                    EditDialog3.getTableModel(this.owner).fireTableDataChanged();
                }
            }, EditDialog3.getFrame(this.owner).getGraphicsConfiguration()).open();
        }

        if (this.source != null) {
            SelectableTree tree = new SelectableTree(this.source, this.collectMatching(items, this.source), EditDialog3.isReadOnly(this.owner));
            new SelectionDialog(EditDialog3.getModel(this.owner), this.source.getName(), tree, result -> {
                if (result != 1) {
                    this.removeMatching(items, this.source);
                    items.addAll(tree.getSelected());
                    EditDialog3.getModel(this.owner).refresh();
                    EditDialog3.getSummaryField(this.owner).setText(EditDialog3.getModel(this.owner).describe());
                    EditDialog3.getModel(this.owner).validate();
                    EditDialog3.getSession(this.owner).flushPending();
                    EditDialog3.getTableModel(this.owner).fireTableDataChanged();
                }
            }, EditDialog3.getFrame(this.owner).getGraphicsConfiguration()).open();
        }

    }

    private Set<Item2> collectItems(List<TreeItem4> entries) {
        boolean nested = Flags3.isNested();
        Set<Item2> found = new HashSet<>();
        for (Object entry : entries) {
            if (entry instanceof Item2) {
                found.add((Item2) entry);
            }

            if (!nested) {
                break;
            }
        }

        return found;
    }

    private Set<TreeNode3> collectMatching(List<TreeItem4> entries, DocumentModel parent) {
        boolean explicit = Flags3.isExplicit();
        Set<TreeNode3> found = new HashSet<>();
        for (Object entry : entries) {
            if (entry instanceof TreeNode3 && ((TreeNode3) entry).getModel() == parent) {
                found.add((TreeNode3) entry);
            }

            if (explicit) {
                break;
            }
        }

        return found;
    }

    private void removeItems(List<TreeItem4> params) {
        Set removed = this.collectItems(params);
        params.removeAll(removed);
    }

    private void removeMatching(List<TreeItem4> entries, DocumentModel parent) {
        Set removed = this.collectMatching(entries, parent);
        entries.removeAll(removed);
    }

    public void onExit(int code) {
        EditDialog3.getModel(this.owner).refresh();
        EditDialog3.getSummaryField(this.owner).setText(EditDialog3.getModel(this.owner).describe());
    }

    // Strings are stored XOR-masked; every chunk after the first is preceded by its length.
    static {
        String[] parts = new String[2];
        java.util.Arrays.fill(parts, "");
        int count = 0;
        String packed = "";
        char chunkLength = '\n';
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            parts[count++] = decode(packed.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = parts;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (45 ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
