/*
 * Wraps a component in a white-backed scroll pane and shows it in a modal dialog owned by a frame
 * from Messages.createFrame, with an optional icon label and a toolbar of actions. show blocks
 * until the modal dialog is hidden and then returns result, which the window listener and toolbar
 * actions can set through the static setResult helper and reach the dialog through getDialog.
 * showPersisted builds the same layout with a different listener and no close action, returns
 * nothing and logs the computed size and the final bounds.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class ResultDialog {
	private final GraphicsConfiguration config;
    private final String title;
    private final JScrollPane scrollPane;
    private ImageIcon icon;
    private Action action;
    private JDialog dialog;
    /**
     * Stays 0 until setResult is called; -1 is what isCancelled treats as cancelled.
     */
    private int result;

    public ResultDialog(String title, JComponent component, GraphicsConfiguration config) {
        this.title = title;
        this.scrollPane = new JScrollPane(component);
        this.config = config;
        this.scrollPane.getViewport().setBackground(Color.WHITE);
    }

    /**
     * setVisible on a modal dialog does not return until the dialog is hidden, so the value
     * returned is whatever was stored through setResult in the meantime, or 0 if nothing was.
     */
    public int show() {
    	JFrame main = Messages.createFrame(title, config);
        dialog = new JDialog(main, title, true);
        // Closing through the window frame does nothing by itself; the added listener decides what
        // happens.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new SplashWindowCloseListener(this));
        Container pane = dialog.getContentPane();
        pane.add(scrollPane);
        if (icon != null) {
            pane.add(new JLabel(icon), Strings.position(pane, labels[3]));
        }
        JToolBar tbr = new JToolBar();
        tbr.setFloatable(false);
        // Glue goes in first so the buttons sit at the right end of the toolbar.
        tbr.add(Box.createHorizontalGlue());
        tbr.add(new ToolbarAction(this));
        if (action != null) {
            tbr.add(action);
        }
        tbr.add(new ToolbarCloseAction(this));
        pane.add(tbr, Strings.position(pane, tbr, ResultDialog.labels[4]));
        dialog.setSize(Strings.sizeFor(dialog,50,50));
        // Centring comes after sizing so the position is based on the final size.
        Strings.centerOn(dialog);
        dialog.setVisible(true);
        return result;
    }
    
    /**
     * Compared with show, this also paints the content pane white, leaves out the close action and
     * uses its own window listener.
     */
    public void showPersisted() {
    	JFrame main = Messages.createFrame(title, config);
        dialog = new JDialog(main, title, true);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new HelpWindowCloseListener(this));
        Container pane = dialog.getContentPane();
        pane.setBackground(Color.WHITE);
        pane.add(scrollPane);
        if (icon != null) {
            pane.add(new JLabel(icon), Strings.position(pane, labels[2]));
        }
        JToolBar tbr = new JToolBar();
        tbr.setFloatable(false);
        tbr.add(Box.createHorizontalGlue());
        tbr.add(new ToolbarAction(this));
        if (action != null) {
            tbr.add(action);
        }
        pane.add(tbr, Strings.position(pane, tbr, labels[5]));
        dialog.setSize(Strings.sizeFor(dialog,50,50));
        // The size is computed again for the log instead of being read back from the dialog.
        DebugLog.logLabeled(ResultDialog.labels[1], Strings.sizeFor(dialog,50,50));
        Strings.centerOn(dialog);
        // Logged after centring so the bounds include the final position.
        DebugLog.logLabeled(labels[0], dialog.getBounds());
        dialog.setVisible(true);
    }
    
    public boolean isCancelled() {
        return result == -1;
    }

    /**
     * Static accessors let the listeners and toolbar actions store the result and reach the dialog
     * without public setters; setResult returns n unchanged.
     */
    static int setResult(ResultDialog resultDialog, int n) {
        resultDialog.result = n;
        return n;
    }

    static JDialog getDialog(ResultDialog resultDialog) {
        return resultDialog.dialog;
    }
    
    /**
     * Label table used for layout positions and log labels, assigned by the static block below.
     */
    private static final String[] labels;

    static {
        // Decodes the label table from two encoded segments
        String[] table = new String[6];
        // Prefilling with empty strings keeps slots that receive no decoded entry from being null.
        java.util.Arrays.fill(table, "");
        int index = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first piece; each later length is read from the character after the
        // previous piece.
        char partLength = (char) 26;
        int cursor = -1;
        int salt = 83;
        boolean lastSegment = false;
        while (true) {
            if (encodedLength == 0) break;
            // The cursor starts at -1 and advances before each read, stepping over the length
            // character ahead of every later piece.
            cursor++;
            char[] array = encoded.substring(cursor, cursor + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 107;
                        break;
                    }
                    case 1: {
                        mask = 17;
                        break;
                    }
                    case 2: {
                        mask = 14;
                        break;
                    }
                    case 3: {
                        mask = 12;
                        break;
                    }
                    case 4: {
                        mask = 68;
                        break;
                    }
                    case 5: {
                        mask = 24;
                        break;
                    }
                    default: {
                        mask = 124;
                        break;
                    }
                }
                // Each character is XORed with salt XOR a key picked by its position modulo 7.
                array[pos] = (char) (array[pos] ^ (salt ^ mask));
                pos++;
            } while (pos < array.length);
            table[index++] = new String(array).intern();
            if ((cursor += partLength) < encodedLength) {
                partLength = encoded.charAt(cursor);
                continue;
            }
            if (lastSegment) {
                break;
            }
            // The second segment starts with its own first length and salt, and lastSegment ends
            // the loop after it.
            encoded = "";
            encodedLength = encoded.length();
            partLength = (char) 5;
            cursor = -1;
            salt = 33;
            lastSegment = true;
        }
        labels = table;
    }
}
