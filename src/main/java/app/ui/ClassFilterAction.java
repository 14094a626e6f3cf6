/*
 * Keeps a set of selected model items, held in the owner panel's feature state, in step with a
 * stored preference. The constructor reads a comma-separated name list from the preference store
 * and resolves each name through the page manager. actionPerformed opens a picker dialog, replaces
 * the selection with the picked items, refreshes the reset button's caption from summaryText, and
 * writes a list built from the titles back to the store. The selection set is shared with the
 * owner and rewritten in place rather than replaced.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ClassFilterAction implements ActionListener {
    final OptionsPanel2 owner;

    ClassFilterAction(OptionsPanel2 owner) {
        this.owner = owner;

        String classPrefList;
        // The page manager is fetched once and used only to turn stored names back into items.
        Folder pm = OptionsPanel2.getSettings(owner).getPageManager();

        classPrefList = PrefStore.getNestedValueFor(OptionsPanel2.getSettings(owner), labels[1], labels[2],
                                                    null);

        // A missing or empty preference leaves the current selection untouched, because the clear
        // below only runs when there is something to load.
        if (classPrefList == null || classPrefList.length() == 0) {
            return;
        }

        OptionsPanel2.getFeatures(owner).selectedItems.clear();
        // Each name is trimmed before lookup. Names that no longer resolve are dropped silently,
        // so a stale preference gives a smaller selection instead of an error. Repeated names
        // collapse, because the selection is a Set.
        for (String classname : TextSplitter.splitToList(classPrefList, ',')) {
            ModelNode item = pm.findItem(classname.trim());
            if (item != null) {
                OptionsPanel2.getFeatures(owner).selectedItems.add(item);
            }
        }
    }

    /**
     * The result has three cases. If every item is selected (the size equals the page manager's
     * item count), it returns a fixed message. If exactly one is selected, it returns that item's
     * title. Otherwise it returns the count, for example "3" for 3 of 10. With 0 items in the
     * manager and 0 selected, the first case applies.
     */
    public String summaryText() {
        if (OptionsPanel2.getFeatures(owner).selectedItems.size() == OptionsPanel2.getSettings(owner).getPageManager()
                                                                                                   .getItemCount()) {
            return Messages.getText(labels[3]);
        }

        if (OptionsPanel2.getFeatures(owner).selectedItems.size() == 1) {
            return "" + firstOf(OptionsPanel2.getFeatures(owner).selectedItems).getTitle() + "";
        }

        return String.valueOf(OptionsPanel2.getFeatures(owner).selectedItems.size());
    }

    /**
     * The set is copied into a list and index 0 is taken, so "first" follows the set's iteration
     * order. It is only called when the size is 1. On an empty set, list.get(0) would throw
     * IndexOutOfBoundsException.
     */
    private ModelNode firstOf(Set<ModelNode> included) {
        List<ModelNode> list = new ArrayList<ModelNode>(included);
        return list.get(0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final ItemPicker dialog;
        ResultDialog cp;

        // The picker is seeded with the current selection, so it opens showing what is already
        // chosen.
        dialog = new ItemPicker(OptionsPanel2.getSettings(owner), OptionsPanel2.getFeatures(owner).selectedItems,
                                false);

        cp = new ResultDialog(Messages.getText(labels[0]), dialog, owner.getGraphicsConfiguration());
        // Any dialog result other than 0 leaves both the selection and the stored preference
        // unchanged.
        if (cp.show() != 0) {
            return;
        }

        // The set is cleared and refilled in place, so every holder of this same set sees the new
        // contents.
        OptionsPanel2.getFeatures(owner).selectedItems.clear();
        OptionsPanel2.getFeatures(owner).selectedItems.addAll(dialog.getSelected());
        // The caption is set after the set is refilled, so summaryText counts the new selection.
        OptionsPanel2.getResetButton(owner).setText(summaryText());

        StringBuilder classlist = new StringBuilder();
        for (ModelNode item : OptionsPanel2.getFeatures(owner).selectedItems) {
            classlist.append(item.getTitle()).append("");
        }

        PrefStore.setNestedValueFor(OptionsPanel2.getSettings(owner), labels[4], labels[0], classlist.toString());
    }

    // Splits two packed strings into length-prefixed parts and XOR-decodes each part
    static {
        // Five slots cover the label indices 0 to 4 used above. Filling them first means no slot
        // is ever left null.
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 6;
        int position = -1;
        int key = 112;
        boolean lastPart = false;
        while (true) {
            if (packedLength == 0) break;
            position++;
            if (packedLength == 0) break;
            // Parts are length-prefixed. The first part's length comes from partLength's initial
            // value. After each part, the character at the next position gives the following
            // part's length, and the loop's position++ steps past that prefix character.
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters. Each character is XORed with key ^ mask, so
                // the same routine both encodes and decodes.
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // After the first packed string runs out, the loop switches to the second one with its
            // own first-part length and key. lastPart makes the loop stop when that one is
            // exhausted as well.
            packed = "";
            packedLength = packed.length();
            partLength = 16;
            position = -1;
            key = 115;
            lastPart = true;
        }
        labels = decoded;
    }

    /**
     * Looked up by index, both as nested preference keys and as message keys.
     */
    private static final String[] labels;
}
