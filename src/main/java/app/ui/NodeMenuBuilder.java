package app.ui;

import java.awt.Window;
import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class NodeMenuBuilder {
    
    private JMenu entryMenu;
    private JMenu copyMenu;
    private JMenu renameMenu;
    private JMenu deleteMenu;
    
     private final EntryStore2 store;
     
     private static final String[] strings;

    static final String labelFirst;
    static final String labelSecond;

    private final static String[] pairLabels;

    private final Window parentWindow;
    private final GraphPanelBase options;
    
    NodeMenuBuilder(Window parentWindow, Project ctx, GraphPanelBase options)
    {
        this.parentWindow = parentWindow;
        this.store = ctx.getSpellChecker();
        this.options = options;
    }

    JPopupMenu createPopupMenu() {
        JPopupMenu popup = new JPopupMenu(Messages.getString(strings[2]));
        rebuildMenus();
        popup.add(new EntryAddAction(this, null));
        popup.add(entryMenu);
        popup.add(copyMenu);
        popup.addSeparator();
        popup.add(renameMenu);
        popup.add(deleteMenu);
        return popup;
    }

    private void rebuildMenus() {
        if (entryMenu == null) {
            entryMenu = new JMenu(Messages.getString(strings[1]));
        } else {
            entryMenu.removeAll();
        }
        Collection<String> keys = store.keys();
        for (String key : keys) {
            entryMenu.add(new EntryItemAction(this, key, null));
        }

        if (copyMenu == null) {
            copyMenu = new JMenu(Messages.getString(strings[6]));
        } else {
            copyMenu.removeAll();
        }
        for (String key : keys) {
            copyMenu.add(new CopyItemAction(this, key, null));
        }

        if (renameMenu == null) {
            renameMenu = new JMenu(Messages.getString(strings[4]));
        } else {
            renameMenu.removeAll();
        }
        for (String key : keys) {
            renameMenu.add(new RenameItemAction(this, key, null));
        }

        if (deleteMenu == null) {
            deleteMenu = new JMenu(Messages.getString(strings[5]));
        } else {
            deleteMenu.removeAll();
        }
        for (String key : keys) {
            deleteMenu.add(new DeleteItemAction(this, key, null));
        }
    }

    static Window windowOf(NodeMenuBuilder builder) {
        return builder.parentWindow;
    }

    static EntryStore2 storeOf(NodeMenuBuilder builder) {
        return builder.store;
    }

    static void rebuildMenusOf(NodeMenuBuilder builder) {
        builder.rebuildMenus();
    }

    static String[] getPairLabels() {
        return pairLabels;
    }

    static GraphPanelBase optionsOf(NodeMenuBuilder builder) {
        return builder.options;
    }
    static {
    String[] tmp = new String[7];
    java.util.Arrays.fill(tmp, "");
    int idx = 0;
    // each packed string holds groups, every later group prefixed by its length
    String[] packed = { "", "" };
    char[] firstLengths = { '\u0006', '\u0006' };
    int[] keys = { 127, 111 };
    int[] mask = { 118, 38, 97, 3, 110, 82, 80 };
    for (int part = 0; part < packed.length; part++) {
        String str = packed[part];
        char groupLength = firstLengths[part];
        int outer = -1;
        while (true) {
            if (str.isEmpty()) break;
            outer++;
        if (str.isEmpty()) break;
            String group = str.substring(outer, outer + groupLength);
            char[] chars = group.toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            tmp[idx++] = (new String(chars)).intern();
            outer += groupLength;
            if (outer >= str.length()) {
                break;
            }
            groupLength = str.charAt(outer);
        }
    }
    
    strings = tmp;
    labelFirst = Messages.getString(strings[3]);
    labelSecond = Messages.getString(strings[0]);
    pairLabels = new String[] { labelFirst, labelSecond };
}
}
