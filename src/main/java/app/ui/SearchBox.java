/*
 * Listens to its own document, so every insert, removal or attribute change reruns search on the
 * current text. That selects the first tab, by index, whose title contains the text, ignoring
 * case.
 */
package app.ui;

import java.util.Locale;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A search field that selects the first tab whose title holds the typed text. */
class SearchBox extends JTextField implements DocumentListener {

    private final TabbedWindow window;

    SearchBox(TabbedWindow window) {
        super(12);
        this.window = window;
        // Capping the size at the preferred 12-column width stops layouts that honour maximum size
        // from stretching the field.
        setMaximumSize(getPreferredSize());
        getDocument().addDocumentListener(this);
    }

    private void search() {
        JTabbedPane tabs = TabbedWindow.getTabs(window);
        // Both sides are lowercased with Locale.ROOT, so the match ignores case the same way in
        // every default locale.
        String wanted = getText().trim().toLowerCase(Locale.ROOT);
        // With no tab pane or blank text the current tab stays selected.
        if (tabs == null || wanted.isEmpty()) {
            return;
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTitleAt(i).toLowerCase(Locale.ROOT).contains(wanted)) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        search();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        search();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        search();
    }
}
