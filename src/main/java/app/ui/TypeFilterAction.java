/*
 * Manages a set of selected pages (phases) in the owner's feature state, backed by a preference.
 * The constructor builds the fixed list of pages that can be offered, then loads the stored
 * comma-separated names into the phase set. actionPerformed shows a checklist over that list in an
 * OK/Cancel dialog, replaces the set with the checked pages, updates the delete button's caption
 * and stores the names back. The page list also serves as the "all" count in summaryText.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

class TypeFilterAction implements ActionListener {
    final OptionsPanel2 owner;

    TypeFilterAction(OptionsPanel2 owner) {
        String typePrefList;

        this.owner = owner;

        // The set is cleared before anything else, so the action starts with nothing selected if
        // no preference is stored.
        OptionsPanel2.getFeatures(owner).phases.clear();

        pages = new ArrayList<Page>();

        // Insert special empty page
        if (OptionsPanel2.getFeatures(owner).wantsPhase0()) {
            pages.add(Page.EMPTY);
        }

        // insert pages
        if (OptionsPanel2.getFeatures(owner).wantsPhases()) {
            // Tagged pages are offered only when the feature state wants extra pages. All other
            // catalog pages in the owner's scope are added in catalog order.
            for (Page page : OptionsPanel2.getCatalog(owner).getPages(OptionsPanel2.getScope(owner))) {
                if (page.hasTags() && !OptionsPanel2.getFeatures(owner).wantsExtra()) {
                    continue;
                }

                pages.add(page);
            }
        }

        typePrefList = PrefStore.getNestedValueFor(OptionsPanel2.getSettings(owner), labels[6],
                                                   labels[2], null);

        // The final field pages is assigned before this early return, as Java requires. Any new
        // return placed above that assignment would not compile.
        if (typePrefList == null || typePrefList.length() == 0) {
            return;
        }

        OptionsPanel2.getFeatures(owner).phases.clear();

        for (String typeName : TextSplitter.splitToList(typePrefList, ',')) {
            Page type;
            // A name equal to labels[1], ignoring case, maps to the special empty page. Any other
            // name is trimmed and looked up in the catalog, and names that are not found are
            // dropped.
            if (typeName.equalsIgnoreCase(labels[1])) {
                type = Page.EMPTY;
            } else {
                type = OptionsPanel2.getCatalog(owner).findPage(typeName.trim());
            }

            if (type != null) {
                OptionsPanel2.getFeatures(owner).phases.add(type);
            }
        }
    }

    /**
     * Built once in the constructor. It is the list the dialog offers and the total that
     * summaryText compares against.
     */
    private final List<Page> pages;

    /**
     * If the number selected equals the number of offerable pages, a fixed message is returned.
     * For example, with 4 offerable pages and 4 selected, the message is returned. One selected
     * page gives its name, and any other count gives the number, such as "2".
     */
    public String summaryText() {
        if (OptionsPanel2.getFeatures(owner).phases.size() == pages.size()) {
            return Messages.getText(labels[0]);
        }

        if (OptionsPanel2.getFeatures(owner).phases.size() == 1) {
            return "" + firstOf(OptionsPanel2.getFeatures(owner).phases).getName() + "";
        }

        return String.valueOf(OptionsPanel2.getFeatures(owner).phases.size());
    }

    /**
     * The set is copied to a list and index 0 is taken. It is only called when exactly one page is
     * selected, and an empty set would throw IndexOutOfBoundsException.
     */
    private Page firstOf(Set<Page> included) {
        List<Page> list = new ArrayList<Page>(included);
        return list.get(0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The checklist is seeded with the current phases, so the pages already chosen start out
        // checked.
        CheckedListTreePanel inner = new CheckedListTreePanel(pages,
                                                              OptionsPanel2.getFeatures(owner).phases);
        SizedScrollPaneForPanel sizedPanel = new SizedScrollPaneForPanel(this, inner, inner);

        int confirm = JOptionPane.showConfirmDialog(owner, sizedPanel,
                                                    Messages.getText(labels[3]),
                                                    JOptionPane.OK_CANCEL_OPTION,
                                                    JOptionPane.PLAIN_MESSAGE);
        // Cancel, closing the dialog or any other result than OK leaves the set and the stored
        // preference unchanged.
        if (confirm != JOptionPane.OK_OPTION) {
            return;
        }

        OptionsPanel2.getFeatures(owner).phases.clear();
        // The set is refilled in place, so every holder of this same set sees the new contents.
        // The caption is set after that, so it reflects the new selection.
        OptionsPanel2.getFeatures(owner).phases.addAll(inner.getChecked());
        OptionsPanel2.getDeleteButton(owner).setText(summaryText());

        StringBuilder typelist = new StringBuilder();
        for (Page page : OptionsPanel2.getFeatures(owner).phases) {
            typelist
                    .append((page == Page.EMPTY) ? labels[5] : page.getName())
                    .append("");
        }

        PrefStore.setNestedValueFor(OptionsPanel2.getSettings(owner), labels[4], labels[3],
                                    typelist.toString());
    }

    // Splits two packed strings into length-prefixed parts and XOR-decodes each part
    static {
        // Seven slots cover the label indices 0 to 6 used above. Filling them first means no slot
        // is left null.
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 16;
        int position = -1;
        int key = 25;
        boolean lastPart = false;
        while (true) {
            position++;
            if (packedLength == 0) break;
            // The first part's length comes from partLength's initial value. After that, the
            // character just before each part gives its length, and position++ at the top of the
            // loop skips that prefix character.
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters. Each character is XORed with key ^ mask, so
                // applying the same routine again restores the input.
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 104;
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
            // When the first packed string runs out, the second one is processed with its own
            // first-part length and key. lastPart then stops the loop once that string is used up
            // as well.
            packed = "";
            packedLength = packed.length();
            partLength = 4;
            position = -1;
            key = 94;
            lastPart = true;
        }
        labels = decoded;
    }

    private static final String[] labels;
}
