package app.ui;

/** Binds the copy and paste keys of a frame's table; paste only where the frame may change data. */
class ShortcutBinder {

    ShortcutBinder(MainFrame2 owner) {
        ScrollableTable table = MainFrame2.getTable(owner);
        KeyboardShortcuts.bindCopy(table, event -> TableClipboard.copy(table));
        // A read-only frame gets copy only; no paste key is bound.
        if (!MainFrame2.isReadOnly(owner)) {
            KeyboardShortcuts.bindPaste(table, event -> {
                // The group is opened before the paste changes any cell.
                MainFrame2.getSession(owner).newGroup();
                TableClipboard.paste(table);
                MainFrame2.setModified(owner, true);
                MainFrame2.getTableModel(owner).fireTableDataChanged();
            });
        }
    }
}
