package app.ui;

import javax.swing.JMenuItem;

/** Disabled title entry heading the label part of a tag menu. */
class HeaderItem extends JMenuItem {

    HeaderItem(TagMenuBuilder owner, AccessTag marker) {
        // Shows the first label key; disabled so it cannot be chosen.
        super(TagMenuBuilder.getLabelKeys()[0]);
        setEnabled(false);
    }
}
