/*
 * Builds a map from binding type names to handlers out of a node tree loaded by TreeLoader, then
 * routes each Binding to the handler registered under its type name. A router is filled either
 * from a file the user picks through FileExporter.chooseTargetFile or from a given file. When no
 * file is chosen, or the tree lacks the expected section, the map stays empty and dispatch does
 * nothing.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventRouter {

    /**
     * Filled only by parseRoot during load or loadFile and never cleared afterwards; a later entry
     * with an existing name replaces the earlier handler.
     */
    private final Map<String, EventHandler> handlers = new HashMap<>();

    /**
     * Still returns a router when the user declines or cancels the dialog; that router simply has
     * no handlers.
     */
    public static EventRouter load(Project context, GraphicsConfiguration gc) throws IOException, ParseException2 {
        EventRouter router = new EventRouter();
        router.readFile(FileExporter.chooseTargetFile(context, gc));

        return router;
    }

    public static EventRouter loadFile(File file) throws IOException, ParseException2 {
        EventRouter router = new EventRouter();
        router.readFile(file);
        return router;
    }

    private void readFile(File file) throws IOException, ParseException2 {
        if (file == null) {
            return;
        }

        Node tree = TreeLoader.loadFile(file);
        parseRoot(tree);
    }

    /**
     * A null root is tolerated and leaves the handler map empty.
     */
    private void parseRoot(Node root) {
        if (root == null) {
            return;
        }

        // The section named by labels[2] is preferred, and labels[0] is tried only when it is
        // absent.
        Node section = root.findElementByName(labels[2]);

        if (section == null) {
            section = root.findElementByName(labels[0]);
        }

        if (section == null) {
            return;
        }

        List<Node> children = section.getChildElementsByName(labels[1]);

        // Each child is offered to both readers, so one child can register two handlers. If both
        // report the same name, the SourceSection wins because it is put second.
        for (Node navEntry : children) {
            SourceEntry entry = SourceEntry.read(navEntry);
            if (entry != null) {
                handlers.put(entry.name, entry);
            }

            SourceSection mapping = SourceSection.read(navEntry);
            if (mapping != null) {
                handlers.put(mapping.name, mapping);
            }
        }
    }

    public void dispatch(Binding binding) {
        ModelNode owner = binding.getOwner();

        // Bindings whose owner cannot be modified are dropped before any handler lookup.
        if (!owner.canModify()) {
            return;
        }

        String key = binding.getType().getName();
        // A type name with no registered handler leaves the binding ignored.
        EventHandler handler = handlers.get(key);
        if (handler != null) {
            handler.handle(binding);
        }
    }

    /**
     * Holds three element names used by parseRoot: indexes 2 and 0 for the section, index 1 for
     * its children.
     */
    private static final String[] labels;

    // Decodes the XOR-encoded string table
    static {
        String[] data = new String[3];
        java.util.Arrays.fill(data, "");
        int count = 0;
        String raw = "";
        int rawLength = "".length();
        char blockLength = '\r';
        int pointer = -1;

        while (true) {
            if (rawLength == 0) break;
            pointer++;
            String part = raw.substring(pointer, pointer + blockLength);
            char[] buffer = part.toCharArray();
            int charIndex = 0;

            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 65;
                        break;
                }

                char value = buffer[charIndex];
                buffer[charIndex] = (char) (value ^ (10 ^ mask));
                charIndex += 1;
            } while (charIndex < buffer.length);

            String decoded = new String(buffer).intern();
            data[count++] = decoded;
            if ((pointer += blockLength) >= rawLength) {
                break;
            }
            blockLength = raw.charAt(pointer);
        }

        labels = data;
    }
}
