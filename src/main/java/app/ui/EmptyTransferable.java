/*
 * Carries no data: it offers no flavors, supports none and returns null. The drag's content
 * therefore travels only through the shared DragContext.
 */
package app.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

class EmptyTransferable implements Transferable {
    private static final DataFlavor[] flavors = new DataFlavor[0];

    @Override
    public Object getTransferData(DataFlavor flavor) {
        return null;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return false;
    }

}
