/*
 * Keeps the tree table in step with the toolbar spinner. Any change or item event reads the
 * spinner value and passes it, with the table's selected rows, to the tree's setExpandedRows, then
 * refreshes the table.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RowSelectionSync implements ChangeListener, ItemListener {

  private final IntSpinner slider;
  final MainFrame2 owner;

  RowSelectionSync(MainFrame2 owner, IntSpinner slider) {
    this.owner = owner;
    this.slider = slider;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    syncSelection();
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    syncSelection();
  }

  private void syncSelection() {
    int value = slider.getValue();
    owner.treeView.setExpandedRows(value, owner.table.getSelectedRows(), false);
    // Fires a full data change so that the table repaints every row after the tree's expansion is
    // altered.
    owner.tableModel.fireTableDataChanged();
  }
}
