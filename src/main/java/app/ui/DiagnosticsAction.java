/*
 * Action that gathers every system property, sorted by key, plus used heap bytes against the
 * maximum heap into one text. It then shows that text in a non-modal, read-only scrolling dialog
 * on the given graphics configuration.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the runtime's properties and memory in a window, for diagnosis. */
class DiagnosticsAction extends AbstractAction {
    private final GraphicsConfiguration configuration;

    DiagnosticsAction(GraphicsConfiguration configuration) {
        super("", Icons.image(null));
        this.configuration = configuration;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the lines by key instead of the property table's hash
        // order.
        for (Map.Entry<Object, Object> entry : new TreeMap<>(System.getProperties()).entrySet()) {
            text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        Runtime runtime = Runtime.getRuntime();
        // Used memory is total minus free, in bytes, shown against the maximum the heap may grow
        // to.
        text.append(runtime.totalMemory() - runtime.freeMemory()).append(" / ").append(runtime.maxMemory()).append('\n');
        // With a null frame owner and modeless, the dialog stays open beside any other window.
        JDialog dialog = new JDialog((java.awt.Frame) null, "", false, configuration);
        JTextArea area = new JTextArea(text.toString(), 25, 80);
        area.setEditable(false);
        dialog.getContentPane().add(new JScrollPane(area));
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }
}
