/*
 * Holds 100 tree-node slots, read by index; fillAfter sets one node from startIndex + 1 to the
 * end.
 */
package app.ui;

import java.util.Arrays;

class SlotTable {

    private final TreeNode3[] slots = new TreeItem5[100];

    SlotTable() { }

    public TreeNode3 get(int idx) {
        return slots[idx];
    }

    public void fillAfter(int startIndex, TreeNode3 def) {
        Arrays.fill(slots,startIndex + 1,slots.length, def);
    }
}
