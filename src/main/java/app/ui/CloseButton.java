package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The button of the window it was made for: the viewer closes keeping its settings, the mapping dialog drops its changes, the model selection dialog shows its chart. */
class CloseButton extends AbstractAction {

    private final Runnable close;

    /**
     * Each public constructor wraps its window's close step in one runnable, which runs on every
     * press.
     */
    private CloseButton(Runnable close) {
        this.close = close;
        putValue(SMALL_ICON, Icons.image(null));
    }

    CloseButton(HelpViewer viewer) {
        this(() -> HelpViewer.closeWindowOf(viewer));
    }

    CloseButton(SelectionDialog2 dialog) {
        this(() -> {
            ChartModel model = SelectionDialog2.confirmFrom(dialog);
            // When confirming gives no model, no chart is painted and the dialog is left as the
            // confirm step left it.
            if (model != null) {
                new ChartPainter(SelectionDialog2.getContext(dialog), model, false,
                        SelectionDialog2.getDialog(dialog).getGraphicsConfiguration()).paint();
            }
        });
    }

    CloseButton(MappingDialog dialog) {
        this(() -> MappingDialog.doCommit(dialog));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        close.run();
    }
}
