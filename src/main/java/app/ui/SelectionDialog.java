package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntConsumer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Modal OK/cancel dialog over a choice: either the entries of a layer in a context tree (those of the set chosen at
 * first; a read-only one shows them only) or a list or tree built by the caller, whose result handler gets 0 for OK and 1 for cancel.
 */
class SelectionDialog {
    private final String title;
    private final JComponent content;
    private final ContextTreePanel panel;
    private final IntConsumer result;
    private final GraphicsConfiguration gc;
    private final boolean readOnly;
    private boolean confirmed;

    @SuppressWarnings("unchecked")
    SelectionDialog(ModelNode entry, Set<?> current, boolean readOnly, Project project, GraphicsConfiguration gc) {
        this.title = String.valueOf(entry);
        // The layer is taken from the first element, so current must not be empty, and every
        // element must be a Component2.
        this.panel = new ContextTreePanel(project, (Set<Component2>) current, readOnly,
                ((Component2) current.iterator().next()).getLayer());
        this.content = panel;
        this.result = null;
        this.gc = gc;
        this.readOnly = readOnly;
        // This form shows the dialog at once; the other leaves open() to the caller.
        open();
    }

    SelectionDialog(PrimaryKey model, String title, JComponent content, IntConsumer result, GraphicsConfiguration gc) {
        this.title = title;
        this.panel = null;
        this.content = content;
        this.result = result;
        this.gc = gc;
        this.readOnly = false;
    }

    void open() {
        // A throwaway frame on the given screen parents the dialog; finally disposes it even if
        // the dialog throws.
        JFrame parent = new JFrame(gc);
        try {
            int choice = JOptionPane.showConfirmDialog(parent, new JScrollPane(content), title,
                    readOnly ? JOptionPane.DEFAULT_OPTION : JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // A read-only dialog never counts as confirmed, whatever button closed it.
            confirmed = !readOnly && choice == JOptionPane.OK_OPTION;
        } finally {
            parent.dispose();
        }
        if (result != null) {
            // 0 for OK; 1 for cancel or for closing the window.
            result.accept(confirmed ? 0 : 1);
        }
    }

    boolean isConfirmed() {
        return confirmed;
    }

    Set<Object> getSelected() {
        // Only a dialog built on a context tree has a panel to read from.
        return new HashSet<Object>(panel.getSelected());
    }
}
