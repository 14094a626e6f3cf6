/*
 * Shows the settings' network service entries in a list inside an OK/Cancel dialog. On OK with a
 * row chosen, it makes that row the selected entry and puts its name on the pressed button.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/** Report option button choosing the server a report is written for. */
class ManageAction implements ActionListener {
    final OptionsPanel2 owner;

    ManageAction(OptionsPanel2 owner, Marker2 marker) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemList items = OptionsPanel2.getSettings(owner).getNetworkService();
        SingleModel list = new SingleModel(items);
        SizedScrollPaneForTable pane = new SizedScrollPaneForTable(this, list, list);
        int confirm = JOptionPane.showConfirmDialog(owner, pane, "", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Cancel, closing the dialog, or OK with no row chosen changes neither the entries nor the
        // button.
        if (confirm != JOptionPane.OK_OPTION || list.getSelectedIndex() < 0) {
            return;
        }
        items.setSelectedIndex(list.getSelectedIndex());
        ((JButton) e.getSource()).setText(items.getSelected().getName());
    }
}
