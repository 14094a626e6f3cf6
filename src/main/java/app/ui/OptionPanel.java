package app.ui;

import java.awt.Component;
import javax.swing.JLabel;

/** One column of the about dialog: a header, a body and a footer line. */
abstract class OptionPanel {
    /**
     * Kept for subclasses.
     */
    protected final AboutDialog dialog;
    private final JLabel header = new JLabel();
    private final JLabel body = new JLabel();
    private final JLabel footer = new JLabel();

    /**
     * The texts are set once. The getters hand out the same label components each time.
     */
    OptionPanel(AboutDialog dialog, String header, String body, String footer) {
        this.dialog = dialog;
        this.header.setText(header);
        this.body.setText(body);
        this.footer.setText(footer);
    }

    Component getHeader() {
        return header;
    }

    Component getBody() {
        return body;
    }

    Component getFooter() {
        return footer;
    }
}
