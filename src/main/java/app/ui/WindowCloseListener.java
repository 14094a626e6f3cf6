/*
 * Handles a window's close request through three callbacks: a check for changes, a keep step and a
 * drop step. Each owner-specific constructor maps one window class's static hooks onto that
 * triple. windowClosing asks yes, no or cancel only when the check reports changes.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JOptionPane;

/** On closing a window: asks whether to keep its changes if it has any, then keeps or drops them. */
class WindowCloseListener extends WindowAdapter {
    private final BooleanSupplier modified;
    private final Runnable keep;
    private final Runnable drop;

    WindowCloseListener(BooleanSupplier modified, Runnable keep, Runnable drop) {
        this.modified = modified;
        this.keep = keep;
        this.drop = drop;
    }

    WindowCloseListener(MainFrame2 owner, AccessTag tag) {
        this(() -> MainFrame2.isModified(owner), () -> MainFrame2.doSave(owner), () -> MainFrame2.doSaveAs(owner));
    }

    WindowCloseListener(MainWindow3 owner, AccessTag tag) {
        this(() -> MainWindow3.checkFlag(owner), () -> MainWindow3.triggerClose(owner), () -> MainWindow3.triggerCancel(owner));
    }

    WindowCloseListener(EditorWindow owner, AccessTag tag) {
        this(() -> EditorWindow.isModified(owner), () -> EditorWindow.commit(owner), () -> EditorWindow.cancel(owner));
    }

    WindowCloseListener(PlanePhaseDialog owner, AccessTag tag) {
        this(() -> PlanePhaseDialog.checkDirty(owner), () -> PlanePhaseDialog.requestCommit(owner),
                () -> PlanePhaseDialog.requestCancel(owner));
    }

    WindowCloseListener(ListWindow owner, AccessTag tag) {
        this(() -> ListWindow.invokeCanSave(owner), () -> ListWindow.invokeCommit(owner), () -> ListWindow.invokeCancel(owner));
    }

    WindowCloseListener(EntryEditorDialog owner, AccessTag tag) {
        this(() -> EntryEditorDialog.hasChanges(owner), () -> EntryEditorDialog.save(owner), () -> EntryEditorDialog.cancel(owner));
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // An unchanged window runs the drop step without asking and is then disposed.
        if (modified.getAsBoolean()) {
            int choice = JOptionPane.showConfirmDialog(event.getWindow(), "", null,
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (choice == JOptionPane.YES_OPTION) {
                // Keep and drop run on the thread that delivers the window event, which is the
                // event dispatch thread, and they finish before dispose.
                keep.run();
            } else if (choice == JOptionPane.NO_OPTION) {
                drop.run();
            } else {
                // Cancel returns before dispose, and so does JOptionPane.CLOSED_OPTION when the
                // dialog itself is closed; the window stays open and neither step runs.
                return;
            }
        } else {
            drop.run();
        }
        // Reached only after keep or drop has run.
        event.getWindow().dispose();
    }
}
