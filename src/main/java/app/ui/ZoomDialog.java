/*
 * Opens a dialog with a zoom toolbar above a scrolled graph panel and shows it as soon as it is
 * built. The zoom factor lives in zoom. It changes through the toolbar actions, which call
 * perform, or through ZoomFieldListener, which reaches the private state through the static
 * accessors. Each change both rewrites the field text and passes the factor to the graph panel.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ZoomDialog implements CommandOwner {

    private final Project model;
    private JDialog dialog;
    private JTextField zoomField;
    private GraphPanel2 graphView;
    private double zoom = 1d;
    /**
     * Fixed when the dialog is built; when true the zoom buttons are left out, but typing in the
     * field still changes the zoom.
     */
    private final boolean readOnly = EditionInfo.isUnlicensed();

    /**
     * Decoded once when the class loads and passed as the layout position of the toolbar.
     */
    private static final String layoutConstraint;

    static {
        layoutConstraint = decode("");
    }

    // XOR decoding of the stored string, key chosen by character position
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        // Empty input returns before the do-while would read cs[0].
        if (cs.length == 0) return "";
        int i = 0;
        do {
            int k;
            switch (i % 7) {
                case 0:
                    k = 19;
                    break;
                case 1:
                    k = 67;
                    break;
                case 2:
                    k = 50;
                    break;
                case 3:
                    k = 105;
                    break;
                case 4:
                    k = 18;
                    break;
                case 5:
                    k = 63;
                    break;
                default:
                    k = 29;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (99 ^ k));
            i++;
        } while (i < cs.length);
        return new String(cs).intern();
    }

    public ZoomDialog(Project model, String title,
            Window parent, MainFrame controller) {
        this.model = model;
        // The dialog must exist before createToolBar runs, because the close action is built from
        // it.
        dialog = new JDialog(parent);
        dialog.setTitle(title);
        JToolBar toolBar = createToolBar();
        dialog.getContentPane().add(toolBar, Strings.position(dialog.getContentPane(), toolBar, layoutConstraint));
        graphView = new GraphPanel2(model, dialog, controller);
        dialog.getContentPane().add(new JScrollPane(graphView));
        Dimension parentSize = Strings.sizeFor(dialog, 80, 100);
        dialog.setSize(parentSize);
        Strings.center(dialog);
        // Shown only after the toolbar, panel, size and position are all set.
        dialog.setVisible(true);
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        if (!readOnly) {
            toolBar.add(new ZoomInAction(this));
            toolBar.add(new ZoomOutAction(this));
            toolBar.add(new ZoomResetAction(this));
        }
        zoomField = new JTextField();
        zoomField.setColumns(5);
        Dimension prefSize = zoomField.getPreferredSize();
        // Pinning the maximum size to the preferred size keeps the toolbar from stretching the
        // field across the bar.
        zoomField.setMaximumSize(prefSize);
        zoomField.setText(NumberFormats.format(zoom));
        zoomField.addActionListener(new ZoomFieldListener(this));
        toolBar.add(zoomField);
        // The glue pushes the close action to the right end of the bar.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new CloseAction(dialog));
        return toolBar;
    }

    @Override
    public void perform(javax.swing.Action action) {
        // Each step multiplies or divides by 1.25: two zoom-ins from 1 give 1.5625, and one
        // zoom-out then returns to 1.25.
        if (action instanceof ZoomInAction) {
            zoom *= 1.25;
        } else if (action instanceof ZoomOutAction) {
            zoom /= 1.25;
        } else if (action instanceof ZoomResetAction) {
            zoom = 1d;
        } else {
            // Other actions return here without touching the field or the view.
            return;
        }
        zoomField.setText(NumberFormats.format(zoom));
        graphView.setZoom(zoom);
    }

    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    static JTextField getZoomField(ZoomDialog owner) {
        return owner.zoomField;
    }

    /**
     * Stores the factor without updating the field or view and returns the stored value.
     */
    static double setZoom(ZoomDialog owner, double zoom) {
        owner.zoom = zoom;
        return zoom;
    }

    static double getZoom(ZoomDialog owner) {
        return owner.zoom;
    }

    static GraphPanel2 getGraphView(ZoomDialog owner) {
        return owner.graphView;
    }

    static Project getModel(ZoomDialog owner) {
        return owner.model;
    }

    static JDialog getDialog(ZoomDialog owner) {
        return owner.dialog;
    }

}
