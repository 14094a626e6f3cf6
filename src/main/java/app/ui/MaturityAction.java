/*
 * Menu action labelled with the filter's text ("null" for no filter) that hands its owner and
 * filter to DisplayPainter.performSetMaturity when chosen.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the module window's view under one filter. */
class MaturityAction extends AbstractAction {
    final DisplayPainter owner;
    final Filter filter;

    MaturityAction(DisplayPainter owner, Filter filter) {
        super(String.valueOf(filter));
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DisplayPainter.performSetMaturity(owner, filter);
    }
}
