/*
 * Forwards both spinner change events and item toggles to MainWindow11.refreshView, which rereads
 * the zoom value.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class UpdateListener implements ChangeListener, ItemListener {

    final MainWindow11 owner;

    UpdateListener(MainWindow11 owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent event) {
        owner.refreshView();
    }

    /**
     * Selection and deselection both trigger the same refresh.
     */
    public void itemStateChanged(ItemEvent event) {
        owner.refreshView();
    }
}
