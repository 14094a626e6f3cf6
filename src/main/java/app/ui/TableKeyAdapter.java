/*
 * Listens for zoom-in and zoom-out key shortcuts on a table. It shifts the style offset of the
 * node in the selected cell by +1 or -1, fires a data change on the owner, and then restores the
 * same cell selection.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyAdapter extends KeyAdapter
{
    final TableModelHolder owner;


    @Override
    public void keyPressed(KeyEvent event)
    {
                    // When helpers is null, a zoom-in event returns before the zoom-out test is
                    // reached.
                    Messages[] helpers = ViewNode.getHelpers();
                    if (KeyboardShortcuts.isZoomInEvent(event))
                    {
                        moveSelection(1);
                        if (helpers == null)
                            return;
                    }
                    if (KeyboardShortcuts.isZoomOutEvent(event))
                    {
                        moveSelection(-1);
                    }
    }

    /**
     * Acts only when the selected row holds a ModelNode and the selected column maps to a
     * LayerName; otherwise it returns with nothing changed.
     */
    private void moveSelection(int increment)
    {
        int row = owner.getTable().getSelectedRow();
        int column = owner.getTable().getSelectedColumn();
        Object value = owner.getModel().rowObject(row);
        if (value == null)
            return;
        if (!(value instanceof ModelNode))
            return;
        ModelNode node = (ModelNode) value;
        LayerName columnName = owner.getModel().column(column);
        if (columnName == null)
            return;

        node.setStyleOffset(columnName, increment);
        owner.fireDataChanged();
        // Reselects the same row and column after the refresh so the edited cell stays selected.
        owner.getTable().changeSelection(row,column,false,false);
    }


    TableKeyAdapter(TableModelHolder owner)
    {
        this.owner = owner;
    }
}
