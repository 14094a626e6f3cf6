/*
 * Sets the dialog's busy flag on every change to the watched table model; neither the event's
 * details nor the stored table are read.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

    class TableChangeListener implements TableModelListener {

       JTable table;

       final ResultTableDialog dialog;

        TableChangeListener(ResultTableDialog dialog, JTable table) {
            super();
            this.dialog = dialog;
            this.table = table;
        }

        @Override
        public void tableChanged(TableModelEvent e) {
            dialog.setBusy(true);
        }
    }
