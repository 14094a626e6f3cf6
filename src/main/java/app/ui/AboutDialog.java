/*
 * Builds a dialog whose title joins the edition name, an optional project label and the
 * application name, with two option panels above a toolbar holding OK and Cancel actions. The
 * constructor fixes the title. show() creates a fresh JDialog, adds the body and the toolbar under
 * region keys from the static string table, then packs and displays it. buildPanel stacks each
 * option's header, body and footer in three one-column grids and records the options in a set.
 * Static accessors give the action and option classes that hold this instance access to its
 * private state.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class AboutDialog {

    /**
     * Slots filled once by the static decoder; slots 0 to 5 serve as layout constraints and as a
     * title separator.
     */
    private static final String[] labelKeys;
    private String title;
    /**
     * Filled by buildPanel, so it stays null until show() has run, and each show() replaces it.
     */
    private Set<OptionPanel> options;
    /**
     * Null until show() runs; each show() creates a new dialog.
     */
    private JDialog dialog;
    private JFrame owner;
    private final ExitListener listener;

    static {
        // Decodes the string table: two length-prefixed blobs whose characters are XOR-ed with a key.
        String[] decoded = new String[6];
        // Pre-filling with empty strings means slots the decoder never reaches read as "" rather
        // than null.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = 6;
        // Starts at -1 because each pass increments before reading. The first segment therefore
        // spans 0..5, which leaves position at 6, the character holding the next segment's length.
        int position = -1;
        int key = 47;
        boolean secondBlob = false;
        while (true) {
            if (blobLength == 0) break;
            position++;
            if (blobLength == 0) break;
            // A segment length that runs past the blob end throws StringIndexOutOfBoundsException
            // here.
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so characters 0 and 7 of a segment
                // share mask 61. Each mask is combined with the blob's key before the XOR.
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // More than six segments across both blobs would overflow the six-slot array.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Once the first blob is used up, decoding restarts on the second blob with its own
            // key and first-segment length. The branch above stops the loop after that second
            // blob.
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            segmentLength = 6;
            position = -1;
            key = 19;
        }
        labelKeys = decoded;
    }

    public AboutDialog(JFrame owner, Project project, ExitListener listener) {
        // UiSetup.run() is called before any title lookup or Swing work.
        UiSetup.run();
        this.owner = owner;
        this.listener = listener;

        this.title = EditionInfo.getEditionName();
        // With a project, the title reads edition + separator + project text + application name.
        // Without one, it reads edition + application name.
        if (project != null) {
            String editionName = this.title;
            String projectSeparator = labelKeys[5];
            this.title = editionName + projectSeparator + project.toString();
        }
        String reporterPrefix = this.title;
        String appBase = DialogReporter.getAppName();
        this.title = reporterPrefix + appBase;
    }

    public void show() {
        this.dialog = new JDialog(this.owner, this.title);
        // Closing disposes the window without exiting the application.
        this.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Container contentPane = this.dialog.getContentPane();

        JPanel body = this.buildPanel();
        contentPane.add(body, Strings.position(contentPane, body, labelKeys[0]));

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalGlue());
        bar.add(new OkAction2(this));
        bar.add(new CancelAction2(this));
        contentPane.add(bar, Strings.position(contentPane, bar, labelKeys[1]));


        // pack() runs before setVisible so the dialog opens at the preferred size of its body and
        // toolbar.
        this.dialog.pack();
        this.dialog.setVisible(true);
    }

    private JPanel buildPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        String[] flags = Strings.table();
        // Empty margin of 20 pixels on the top, left and right and 2 pixels at the bottom.
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 2, 20));

        JPanel headerPanel = new JPanel();
        // Zero rows with one column lets the grid grow one row per option added.
        headerPanel.setLayout(new GridLayout(0, 1));
        panel.add(headerPanel, Strings.position(panel, headerPanel, labelKeys[3]));

        JPanel bodyPanel = new JPanel();
        bodyPanel.setLayout(new GridLayout(0, 1));
        panel.add(bodyPanel, Strings.position(panel, bodyPanel, labelKeys[4]));

        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new GridLayout(0, 1));
        panel.add(footerPanel, Strings.position(panel, footerPanel, labelKeys[2]));

        // The list fixes display order, which the HashSet cannot, while the set is the collection
        // exposed through getOptions.
        ArrayList<OptionPanel> panels = new ArrayList<OptionPanel>();
        this.options = new HashSet<OptionPanel>();

        FirstOption first = new FirstOption(this);
        this.options.add(first);
        panels.add(first);


        SecondOption second = new SecondOption(this);
        this.options.add(second);
        panels.add(second);

        // Adding each option's three parts in the same pass keeps row n of the header, body and
        // footer grids tied to the same option.
        for (OptionPanel optionPanel : panels) {
            headerPanel.add(optionPanel.getHeader());
            bodyPanel.add(optionPanel.getBody());
            if (flags == null) {
                return footerPanel;
            }
            footerPanel.add(optionPanel.getFooter());
            if (flags == null) {
                break;
            }
        }
        return panel;
    }

    /**
     * Returns null if show() has not yet run.
     */
    static Set getOptions(AboutDialog aboutDialog) {
        return aboutDialog.options;
    }

    static JFrame getOwner(AboutDialog aboutDialog) {
        return aboutDialog.owner;
    }

    static JDialog getDialog(AboutDialog aboutDialog) {
        return aboutDialog.dialog;
    }

    static ExitListener getListener(AboutDialog aboutDialog) {
        return aboutDialog.listener;
    }

}
