/*
 * A scroll pane that ignores its view's size and takes its preferred size from Strings.sizeFor
 * applied to the owning ListTreePanel with 50.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class DetailScrollPane extends JScrollPane {

    final ListTreePanel context;

    DetailScrollPane(final Component view, final ListTreePanel context) {
        super(view);
        this.context = context;
    }

    @Override
    public Dimension getPreferredSize() {
        return Strings.sizeFor(this.context, 50);
    }

}
