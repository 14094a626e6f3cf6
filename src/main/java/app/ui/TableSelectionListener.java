/*
 * Keeps an ExpandingTree in step with an IntSpinner and an optional check box. Spinner change
 * events and check box item events both run syncSelection. It expands the tree to the spinner's
 * depth around the currently selected rows, then tells the table model that all data changed so
 * the table redraws.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class TableSelectionListener implements ChangeListener, ItemListener {

  private final ExpandingTree rowSelection;
  private final JTable table;
  private final IntSpinner source;
  private final JCheckBox checkBox;

  public TableSelectionListener (IntSpinner spinner, ExpandingTree tree, JTable table) {

    // Initialize view
    this.rowSelection = tree;
    this.table = table;
    this.source = spinner;
    this.checkBox = null;
    return;

  }

  TableSelectionListener (IntSpinner spinner, ExpandingTree tree, JTable table, JCheckBox box) {

    // Initialize view
    this.rowSelection = tree;
    this.table = table;
    this.source = spinner;
    this.checkBox = box;
    return;

  }
  
  /* (non-Javadoc)
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  
  public void stateChanged (ChangeEvent e) {

    this.syncSelection();
    return;

  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  
  public void itemStateChanged (ItemEvent e) {

    this.syncSelection();
    return;

  }

  private void syncSelection () {

    int depth = this.source.getValue();
    // Without a check box the flag is always false.
    boolean checked = (this.checkBox != null) && this.checkBox.isSelected();
    int[] selection = this.rowSelection.getSelectionRows();

    this.rowSelection.expandToDepth(depth, selection, checked);

    // The table may be null; when present, its model must be an AbstractTableModel for the cast to
    // succeed.
    if (this.table != null)
      ((AbstractTableModel)this.table.getModel()).fireTableDataChanged();

    return;

  }

}
