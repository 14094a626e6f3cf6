/*
 * Clears the menu and adds up to three entries for the item: its text (after a prefix when one is
 * given), its title and its description, skipping any that are null or empty. The menu is disabled
 * when none was added, for example for a null item.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Fills a submenu with the texts of an item, each copied to the clipboard when chosen. */
final class MenuHelper {

    private MenuHelper() {
    }

    static void populate(JMenu menu, Item2 item, String prefix) {
        menu.removeAll();
        if (item != null) {
            add(menu, prefix == null ? item.toString() : prefix + item);
            add(menu, item.getTitle());
            add(menu, item.getDescription());
        }
        menu.setEnabled(menu.getItemCount() > 0);
    }

    /**
     * The session argument is not read; this is populate with no prefix.
     */
    static void populateMenu(JMenu menu, Item2 item, Category3 session) {
        populate(menu, item, null);
    }

    private static void add(JMenu menu, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        JMenuItem entry = new JMenuItem(text);
        entry.addActionListener(event -> Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(new StringSelection(text), null));
        menu.add(entry);
    }
}
