/*
 * Does all its work in the constructor. It fills a title field and a label listing the node's
 * cards, shows a modal OK/Cancel dialog on the given screen, and writes back only on OK in an
 * editable project. The static accessors hand the field, project, selection, read-only flag and
 * label to code holding the dialog, such as the label's click listener.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Asks for the title and cards of a merged node; OK stores them and reports 0 to the listener, else 1. */
class MergeDialog {
    private final Project project;
    private final boolean readOnly;
    private final JTextField searchField;
    private final JLabel statusLabel;
    private final Set<Card> selection;

    MergeDialog(ModelNode node, ExitListener listener, String title, GraphicsConfiguration gc) {
        project = node.context;
        readOnly = !Project.isEditable(project);
        // A copy in the node's order without duplicates. The node keeps its cards until OK, when
        // this same set, with any changes made to it meanwhile, replaces them.
        selection = new LinkedHashSet<Card>(node.getLinkSet().getItems());
        searchField = new JTextField(node.getTitle(), 30);
        statusLabel = new JLabel(CardSet.join(project, selection));
        statusLabel.addMouseListener(new PanelClickListener(this));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(searchField, BorderLayout.NORTH);
        panel.add(statusLabel, BorderLayout.SOUTH);
        int answer = JOptionPane.showConfirmDialog(Messages.frameFor(gc), panel, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // A read-only project still shows the dialog but stores nothing.
        if (answer != JOptionPane.OK_OPTION || readOnly) {
            listener.onExit(1);
            return;
        }
        node.setTitle(searchField.getText());
        node.getLinkSet().replaceAll(selection);
        listener.onExit(0);
    }

    static JTextField getSearchField(MergeDialog dialog) {
        return dialog.searchField;
    }

    static Project getProject(MergeDialog dialog) {
        return dialog.project;
    }

    static Set<Card> getSelection(MergeDialog dialog) {
        return dialog.selection;
    }

    static boolean isReadOnly(MergeDialog dialog) {
        return dialog.readOnly;
    }

    static JLabel getStatusLabel(MergeDialog dialog) {
        return dialog.statusLabel;
    }
}
