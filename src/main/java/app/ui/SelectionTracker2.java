/*
 * Stores a selection state, or none, for each tree node in two BitSets indexed by the node's
 * getIndex, so each node costs two bits and needs no object of its own.
 */
package app.ui;

import java.util.BitSet;

public class SelectionTracker2
{

    private final BitSet noneBits;
    private final BitSet overSomeBits;

    public SelectionTracker2()
    {
        noneBits = new BitSet();
        overSomeBits = new BitSet();
    }

    /**
     * A set noneBits adds 1 and a set overSomeBits adds 2, and the sum picks from stateByBits;
     * with both set the sum is 3, which gives SOME.
     */
    public SelectionState2 getState(TreeNode3 node)
    {
        int selValue = 0;
        int id = node.getIndex();
        if (noneBits.get(id))
            ++selValue;
        if (overSomeBits.get(id))
            selValue += 2;
        return stateByBits[selValue];
    }

    /**
     * null clears both bits, NONE sets only noneBits and OVER_SOME sets only overSomeBits; when a
     * preview dialog is present, each of these returns right after writing its pair.
     */
    public void setState(TreeNode3 node, SelectionState2 newState)
    {
        boolean previewEnabled = DialogReporter.getPreviewDialog() != null;
        int id = node.getIndex();
        if (newState == null)
        {
            noneBits.clear(id);
            overSomeBits.clear(id);
            if (previewEnabled)
                return;
        }
        if (newState == SelectionState2.NONE)
        {
            noneBits.set(id);
            overSomeBits.clear(id);
            if (previewEnabled)
                return;
        }
        if (newState == SelectionState2.OVER_SOME)
        {
            noneBits.clear(id);
            overSomeBits.set(id);
            if (previewEnabled)
                return;
        }
        // Both bits set is the pair that getState reads back as SOME.
        noneBits.set(id);
        overSomeBits.set(id);
    }

    public void clearAll()
    {
        noneBits.clear();
        overSomeBits.clear();
    }

    /**
     * Indexed by the bit sum from getState, so the order must match the bits that setState writes.
     */
    private static final SelectionState2[] stateByBits =
        { null, SelectionState2.NONE, SelectionState2.OVER_SOME, SelectionState2.SOME };
        
}
