/*
 * Sorts Node2 rows into TokenGroup buckets. Two flags set at construction pick the key a row must
 * share with a group's first row: none, role only, kind only, or kind and role. addRow puts each
 * row into the first matching group in insertion order, or starts a new group.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class GroupBuilder {

    private final Project context;

    private final List<TokenGroup> groups = new ArrayList<>();

    /**
     * Together with hasTerminal, selects the match mode in addRow; both stay false unless a
     * constructor sets them.
     */
    private boolean hasAnchor;
    private boolean hasTerminal;

    GroupBuilder(Project context, char[] filters) {
        this.context = context;
        // Only 'A' and 'T' have an effect; other characters are ignored and a repeat just sets the
        // same flag again.
        for (char filter : filters) {
            if (filter == 'A') {
                hasAnchor = true;
            } else if (filter == 'T') {
                hasTerminal = true;
            }
        }
    }

    public GroupBuilder(Project context, List<String> filters) {
        this.context = context;
        for (String filter : filters) {
            if ("".equalsIgnoreCase(filter)) {
                hasAnchor = true;
            } else if ("".equalsIgnoreCase(filter)) {
                hasTerminal = true;
            }
        }
    }

    public void addRow(Node2 item) {
        // Rows without a role are dropped and never reach any group.
        if (item.getRole() == null) {
            return; // Ignore
        }
        // Packs the flags into 0..3, with anchor as the 2s bit and terminal as the 1s bit; anchor
        // set and terminal clear gives 2, which matches on kind only.
        int pattern = 0;
        if (hasAnchor) {
            pattern += 2;
        }
        if (hasTerminal) {
            pattern += 1;
        }
        for (TokenGroup m : groups) {
            Category p = m.getFirstSpec();
            switch (pattern) {
                // In mode 0 every row after the first joins the first group, so all rows end up in
                // one group.
                case 0 -> {
                    // No filtering
                    m.addItem(item);
                    return;
                }
                case 1 -> {
                    // Match on role only
                    try {
                        // On a miss the loop moves on to the next group; an exception thrown
                        // during the comparison is logged and also moves on.
                        if (p != null && p.equals(item.getRole())) {
                            m.addItem(item);
                            return;
                        }
                    } catch (Exception xz) {
                        DebugLog.logException(xz);
                    }
                }
                case 2 -> {
                    // Match on kind only
                    if (m.getFirstKind().equals(item.getKind())) {
                        m.addItem(item);
                        return;
                    }
                }
                case 3 -> {
                    // Match on kind and role
                    if (m.getFirstKind().equals(item.getKind())) {
                        if (p != null && p.equals(item.getRole())) {
                            m.addItem(item);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when no group accepted the row, including the very first row, so later rows
        // with the same key join this group.
        TokenGroup k = new TokenGroup(context, item);
        k.addItem(item);
        groups.add(k);
    }

    public List<TokenGroup> getGroups() {
        return groups;
    }

}
