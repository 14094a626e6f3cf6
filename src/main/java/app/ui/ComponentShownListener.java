/*
 * Refreshes a DisplayPainter's popup each time its component becomes visible. It then enables or
 * disables the content view according to a stored preference. The preference test combines the
 * painter's context, a key decoded once when the class loads, and the key of the primary view.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownListener extends ComponentAdapter {
    final DisplayPainter owner;

    /**
     * Set once by the static block below and interned, so all listeners share one instance.
     */
    private static final String lookupKey;

    ComponentShownListener(DisplayPainter window) {
        owner = window;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        // Any exception from the refresh or the lookup is swallowed, so the content view keeps its
        // previous enabled state.
        try {
            DisplayPainter.popupOf(owner).refresh();
            boolean enabled = PrefStore.matchesNestedValue(DisplayPainter.contextOf(owner),
                    lookupKey, DisplayPainter.primaryViewOf(owner).getKey(), "", "");
            owner.getContentView().setEnabled(enabled);
        } catch (Exception ex) {
            // ignore
        }
    }

    static {
        // XOR-decodes the stored text with a key that cycles every 7 chars
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 65;
                    break;
                case 4:
                    key = 28;
                    break;
                case 5:
                    key = 115;
                    break;
                default:
                    key = 12;
                    break;
            }
            // Each char is XORed with 15 ^ key; for index 9, 9 % 7 is 2, key is 23 and the mask is
            // 15 ^ 23 = 24.
            chars[i] = (char) (chars[i] ^ (15 ^ key));
        }
        lookupKey = new String(chars).intern();
    }
}
