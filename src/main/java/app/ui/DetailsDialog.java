/*
 * Builds and shows a frame that lists the items selected from one page in a tree-table panel. A
 * static table of strings is filled once when the class loads, by decoding chunks of a blob, and
 * later supplies the title format, a translated label and the toolbar position. The constructor
 * creates the frame with a close listener and a toolbar, adds the content panel, shows the frame
 * and then registers it with WindowTracker under the model.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/** The details dialog */
class DetailsDialog {
    /**
     * Filled in the static block before any constructor runs: index 1 is used as a String.format
     * pattern, index 2 is passed to Messages.translate, and index 0 is passed to Strings.position
     * for the toolbar.
     */
    static private final String[] s_values;

    static {
        String[] values = new String[3];
        // Pre-filling means any slot that decode does not write still holds a non-null string.
        java.util.Arrays.fill(values, "");
        decode(values, 0, "", 5, 23);
        s_values = values;
    }

    /**
     * Decodes the chunks of a blob into values, starting at index count. Each
     * chunk after the first is preceded by its length.
     *
     * @return The index after the last decoded value
     */
    private static int decode(String[] values, int count, String blob, int length, int key) {
        // Starts at -1 so the first increment lands on 0. For a 9-char blob and a first length of
        // 5, chunk [0,5) is decoded, position becomes 5, and the char there gives the next length,
        // say 3. The next pass then moves past it to 6 and decodes [6,9). Position is then 9,
        // which reaches the blob length, so the method returns.
        int position = -1;
        while (true) {
            if (blob.isEmpty()) return count;
            position++;
            values[count++] = decodeChunk(blob.substring(position, position + length), key);
            position += length;
            if (position >= blob.length()) {
                return count;
            }
            // The numeric value of this char becomes the next chunk's length; the position++ at
            // the top of the loop then steps past it.
            length = blob.charAt(position);
        }
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven values by index % 7. For
     * example, with key 23, index 0 uses 23 ^ 69 = 82. Applying the same XOR twice restores the
     * input. The result is interned, so equal strings share one instance.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private final Project model;

    private final JFrame frame;

    /**
     * Constructor
     *
     * @param model           The backing model
     * @param page            The page where items were selected from
     * @param items           The selected items
     * @param graphicsConfiguration The graphics configuration
     */
    DetailsDialog(
            Project model, Page page,
            Collection<Binding2> items, GraphicsConfiguration graphicsConfiguration) {
        this.model = model;

        // A null page is replaced with Page.EMPTY before it is passed as a format argument.
        this.frame = Messages.createFrame(String.format(s_values[1],
                Messages.translate(s_values[2]),
                page == null ? Page.EMPTY : page), graphicsConfiguration);
        // Closing disposes only this frame, and the listener added next still receives the window
        // events.
        this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.frame.addWindowListener(new DetailsCloseListener(this, model));

        Container contents = this.frame.getContentPane();

        // Tool bar
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new InfoButton(this.frame));
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new CloseAction(this));
        toolbar.add(Icons.defaultIcon());
        // The toolbar's layout constraint is computed from the content pane and s_values[0].
        contents.add(toolbar, Strings.position(contents, toolbar, s_values[0]));

        // Content panel
        contents.add(new TreeTablePanel2(model, page, items));
        // The frame is shown only after both the toolbar and the content panel are added, and it
        // is registered after that.
        Strings.showFrame(this.frame);

        // Keep track of open windows
        WindowTracker.register(model, this.frame);
    }

    /**
     * A package-level static accessor for the model passed to the constructor.
     */
    static Project getModel(DetailsDialog dialog) {
        return dialog.model;
    }


}
