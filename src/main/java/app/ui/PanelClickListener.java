/*
 * On each mouse press, builds a ClickResult from the merge dialog's search text, project,
 * selection and read-only flag, plus a value taken from the event, and may replace the selection
 * with its items. The status label is refreshed after every press, whether or not the selection
 * changed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelClickListener extends MouseAdapter {
    final MergeDialog owner;

    PanelClickListener(MergeDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ClickResult result = new ClickResult(MergeDialog.getSearchField(this.owner).getText(),
                                             MergeDialog.getProject(this.owner),
                                             MergeDialog.getSelection(this.owner),
                                             MergeDialog.isReadOnly(this.owner),
                                             Messages.fromEvent(e));
        // A read-only dialog or an invalid result keeps the current selection as it was.
        if (!MergeDialog.isReadOnly(this.owner) && result.isValid()) {
            MergeDialog.getSelection(this.owner).clear();
            MergeDialog.getSelection(this.owner).addAll(result.getItems());
        }

        MergeDialog.getStatusLabel(this.owner).setText(CardSet.join(MergeDialog.getProject(this.owner),
                MergeDialog.getSelection(this.owner)));
    }
}
