/*
 * Wraps one TreePath for drag and drop under a single flavor whose representation class is
 * TreePath. Any flavor with that representation class is accepted, not only the shared constant,
 * and getTransferData returns the stored path object.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

public class TreePathTransferable implements Transferable {
    /**
     * Built in the static block below with TreePath as representation class and a name decoded
     * there.
     */
    public static final DataFlavor TREE_PATH_FLAVOR;
    /**
     * Instance initializer. It reads the static flavor, which the static block has set before any
     * instance exists.
     */
    DataFlavor[] flavors = {TREE_PATH_FLAVOR};
    TreePath path;

    static {
        // The flavor's human presentable name is stored encoded
        char[] chars = "".toCharArray();
        int index = 0;
        // The guard skips the do-while for a zero-length array, whose body would otherwise index
        // past the end. Each char is XORed with 70 ^ mask, where mask cycles through seven values
        // by position.
        if (chars.length > 0)
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (70 ^ mask));
            index++;
        } while (index < chars.length);
        TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, new String(chars).intern());
    }

    public TreePathTransferable(TreePath tp) {
        path = tp;
    }

    @Override
    public synchronized DataFlavor[] getTransferDataFlavors() {
        // Returns the internal array itself, so callers share it with this object.
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Matches on representation class alone, so any flavor built for TreePath is accepted.
        return (flavor.getRepresentationClass() == TreePath.class);
    }

    @Override
    public synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException {
        // Unsupported flavors raise UnsupportedFlavorException instead of returning null.
        if (isDataFlavorSupported(flavor))
            return (Object) path;
        else
            throw new UnsupportedFlavorException(flavor);
    }
}
