/*
 * A scroll pane that ignores its view's size and takes its preferred size from Strings.sizeFor
 * applied to the owning CheckedListTreePanel, with 50 as the second argument.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class SettingsScrollPane extends JScrollPane {

    final CheckedListTreePanel context;

    SettingsScrollPane(final Component view, final CheckedListTreePanel context) {
        super(view);
        this.context = context;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(this.context, 50);
    }

}
