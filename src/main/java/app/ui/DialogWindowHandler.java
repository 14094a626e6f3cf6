package app.ui;

/** Keeps or drops the changes of a tree dialog when it closes. */
class DialogWindowHandler extends WindowCloseListener {

    DialogWindowHandler(TreeDialog owner, AccessTag tag) {
        // The steps are given as: closed check, then dispose, then cancel.
        super(() -> TreeDialog.wasClosed(owner), () -> TreeDialog.disposeFrom(owner), () -> TreeDialog.cancelFrom(owner));
    }
}
