/*
 * Toggles whether one page of the session's filter is checked, then refreshes the window.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows or hides the page column of the given index. */
class ColumnAction extends AbstractAction {
    final MainWindow11 owner;
    private final int index;

    ColumnAction(MainWindow11 owner, int index) {
        // The label is the page name when the index is in range. Otherwise it is the 1-based index
        // and the action is disabled: index 3 with two pages reads 4.
        super(index < MainWindow11.getSession(owner).getPages().size()
                ? MainWindow11.getSession(owner).getPages().get(index).getName() : String.valueOf(index + 1));
        this.owner = owner;
        this.index = index;
        setEnabled(index < MainWindow11.getSession(owner).getPages().size());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ColumnFilter filter = MainWindow11.getSession(owner);
        Page page = filter.getPages().get(index);
        // A checked page becomes unchecked, and an unchecked one becomes checked.
        filter.setChecked(page, !filter.getChecked().contains(page));
        owner.refreshView();
    }
}
