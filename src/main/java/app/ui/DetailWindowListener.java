package app.ui;

/** Keeps or drops the changes of a detail window when it closes. */
class DetailWindowListener extends WindowCloseListener {

    DetailWindowListener(DetailWindow owner, AccessTag tag) {
        // The steps are given as: closed check, then accept, then cancel.
        super(() -> DetailWindow.checkClosed(owner), () -> DetailWindow.acceptWindow(owner), () -> DetailWindow.cancelWindow(owner));
    }
}
