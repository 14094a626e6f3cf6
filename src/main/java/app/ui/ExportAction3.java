/*
 * Lets the user pick zones in a tag tree seeded with a copy of the current choice; only on OK is
 * the feature filter's zone set replaced by that copy and the button text updated, so Cancel
 * leaves both as they were.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

/** Report option button choosing the zones a report covers. */
class ExportAction3 implements ActionListener {
    final OptionsPanel2 owner;

    ExportAction3(OptionsPanel2 owner) {
        this.owner = owner;
    }

    /**
     * One zone shows its own text; any other count, zero included, shows the number, such as "3".
     */
    public String summaryText() {
        Set<Component2> zones = OptionsPanel2.getFeatures(owner).zones;
        if (zones.size() == 1) {
            return zones.iterator().next().toString();
        }
        return String.valueOf(zones.size());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ObjectFilter features = OptionsPanel2.getFeatures(owner);
        Set<Component2> chosen = new HashSet<>(features.zones);
        TagTree tree = new TagTree(OptionsPanel2.getSettings(owner), chosen);
        SizedScrollPaneForList pane = new SizedScrollPaneForList(this, tree, tree);
        int confirm = JOptionPane.showConfirmDialog(owner, pane, "", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (confirm != JOptionPane.OK_OPTION) {
            return;
        }
        features.zones.clear();
        features.zones.addAll(chosen);
        OptionsPanel2.getExportButton(owner).setText(summaryText());
    }
}
