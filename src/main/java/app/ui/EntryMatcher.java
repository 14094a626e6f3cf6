/*
 * Groups bindings into part groups by chosen fields, but only bindings that name a column take
 * part. Each binding joins the first existing group whose leading kind, alt and spec equal its
 * item, key and column on every field chosen at construction, or else starts a new group at the
 * end of the list that getEntries returns.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class EntryMatcher {

    private final List<PartGroup> entries;
    private final Project context;
    private boolean matchPrimary;
    private boolean matchSecondary;
    private boolean matchTertiary;

    /**
     * Reads one letter per field: 'A' enables kind matching, 'B' alt matching, 'T' spec matching;
     * other letters are skipped, so {'B','x'} gives alt matching alone.
     */
    EntryMatcher(Project context, char[] indices) {
        this.entries = new ArrayList<>();
        this.context = context;
        for (char c : indices) {
            if (c == 'A') {
                matchPrimary = true;
            }
            if (c == 'B') {
                matchSecondary = true;
            }
            if (c == 'T') {
                matchTertiary = true;
            }
        }
    }

    public EntryMatcher(Project aContext, List<String> aStringIndex) {
        entries = new ArrayList<>();
        context = aContext;

        for (String s : aStringIndex) {
            if ("".equalsIgnoreCase(s)) {
                matchPrimary = true;
            } else if ("".equalsIgnoreCase(s)) {
                matchSecondary = true;
            } else if ("".equalsIgnoreCase(s)) {
                matchTertiary = true;
            }
        }
    }

    public void accept(Binding2 handler) {
        // Bindings without a column are dropped silently: they join no group and never seed one.
        if (handler.getColumn() == null) {
            return;
        }
        // bit 4: kind, bit 2: alt, bit 1: spec must match
        int flags = 0;
        // Builds the switch value from the flags; setting only 'B' and 'T', for instance, gives 2
        // + 1 = 3, so alt and spec must both match.
        if (matchPrimary) {
            flags += 4;
        }

        if (matchSecondary) {
            flags += 2;
        }
        if (matchTertiary) {
            flags++;
        }

        PartGroup grouping = null;
        for (PartGroup group : entries) {
            // The spec is read once per group and null-checked before use; a group whose leading
            // spec is null fails every case that tests spec.
            Category spec = group.getFirstSpec();
            switch (flags) {
                // With no flags set, the first group absorbs every binding.
                case 0:
                    grouping = group;
                    grouping.addPart(handler);
                    return;

                case 1:
                    if (spec != null && spec.equals(handler.getColumn())) {
                        grouping = group;
                        grouping.addPart(handler);
                        return;
                    }
                    break;
                    
                case 2:
                    // Kind and alt are compared with equals on the group's values without a null
                    // check, so those must be set for any group reached here.
                    if (group.getFirstAlt().equals(handler.getKey())) {
                        grouping = group;
                        grouping.addPart(handler);
                        return;
                    }
                    break;
                    
                case 3:
                    if (group.getFirstAlt().equals(handler.getKey())
                            && spec != null
                            && spec.equals(handler.getColumn())) {
                        grouping = group;
                        grouping.addPart(handler);
                        return;
                    }
                    break;
                    
                case 4:
                    if (group.getFirstKind().equals(handler.getItem())) {
                        grouping = group;
                        grouping.addPart(handler);
                        return;
                    }
                    break;
                    
                case 5:
                    if ((group.getFirstKind().equals(handler.getItem()))
                            && (spec != null)
                            && (spec.equals(handler.getColumn()))) {
                        grouping = group;
                        grouping.addPart(handler);
                        return;
                    }
                    break;
                    
                case 6:
                    if ((group.getFirstKind().equals(handler.getItem()))
                            && group.getFirstAlt().equals(handler.getKey())) {
                        grouping = group;
                        grouping.addPart(handler);
                        return;
                    }
                    break;
                    
                case 7:
                    if ((group.getFirstKind().equals(handler.getItem()))
                            && (group.getFirstAlt().equals(handler.getKey()))
                            && (spec != null)
                            && (spec.equals(handler.getColumn()))) {
                        grouping = group;
                        grouping.addPart(handler);
                        return;
                    }
                    break;
            }
        }

        // Only reached when no group matched, including the first call on an empty list; the new
        // group is appended, so later bindings with the same values join it.
        if (grouping == null) {
            grouping = new PartGroup(context, handler);
        }
        grouping.addPart(handler);
        entries.add(grouping);
    }

    public List<PartGroup> getEntries() {
        return entries;
    }
}
