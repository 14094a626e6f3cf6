/*
 * Opens a file the user picks and loads it into a project. openFile asks for the file through
 * resolveFile and checks its extension with extensionOf. A file whose extension matches keys[11]
 * is parsed as JSON and applied as an outline. Otherwise the file is loaded as a node tree, and
 * openWithHandler sends each child element to the reader that matches its lower-cased tag.
 * Failures never leave openFile: each is turned into a dialog, and the dialog differs by exception
 * type. Every lookup key comes from the keys table built in the static initializer.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

public class FileOpener {

    /**
     * Eighteen strings filled in once by the static initializer. Callers use them as dialog
     * message keys, the file-type filter, the JSON extension, tag names and one attribute name.
     */
    private static final String[] keys;

    public static void openFile(Project context, GraphicsConfiguration graphicsConfiguration) {
        int[] guard = Guard.snapshot();
        try {
            // A null result means no file was chosen, and the method ends without a dialog.
            File file = resolveFile(context, graphicsConfiguration);
            if (file == null) {
                return;
            }
            String name = file.getName();
            // The comparison ignores case, so for example both "a.JSON" and "a.json" give an
            // extension that can match.
            if (extensionOf(name).equalsIgnoreCase(keys[11])) {
                OutlineBuilder.applyNode(context, name, JsonParser.parseFile(file));
                if (guard == null) {
                    return;
                }
            }
            // Reached for every extension other than keys[11], and also after the JSON branch when
            // guard is non-null.
            Node document = TreeLoader.loadFile(file);
            openWithHandler(context, file, document);
        } catch (IOException e) {
            DialogReporter.reportExceptionFor(context, keys[9], e);
        } catch (ParseException2 e) {
            DialogReporter.reportErrorFor(context, keys[4], e);
        } catch (Exception e) {
            DialogReporter.reportError(keys[4], e);
        }
    }

    /**
     * Returns the text from the last '.' onward, dot included. For "report.tar.gz" this is ".gz".
     * A name with no dot, or whose only dot is its first character such as ".profile", gives "".
     */
    private static String extensionOf(String name) {
        int lastDot = name.lastIndexOf(46);
        if (lastDot <= 0) {
            return "";
        }
        String extension = name.substring(lastDot);
        return extension;
    }

    public static void openWithHandler(Project context, File file, Node document) {
        int[] guard = Guard.snapshot();
        if (document == null) {
            return;
        }
        // Tags are lower-cased before they are compared. Most readers are given the whole document
        // and the file name, not the matched child.
        for (Node child : document.getChildElements()) {
            String nodeName = child.nodeName();
            // A child without a node name stops the whole loop, so later children are not read.
            if (nodeName == null) {
                return;
            }
            String tagName = nodeName.toLowerCase();
            String fileName = file.getName();
            if (tagName.equals(keys[7])) {
                FileViewer.show(context, child, file);
                if (guard == null) {
                    continue;
                }
            }
            if (tagName.equals(keys[13])) {
                FileViewer.show(context, child, file);
                if (guard == null) {
                    continue;
                }
            }
            // This branch and the keys[14] branch each fill a new WeightedGraph from the document
            // and then call applyValues to push the values into the project.
            if (tagName.equals(keys[17])) {
                WeightedGraph table = new WeightedGraph(context);
                SaveFormat.readTable(document, table, fileName);
                table.applyValues();
                if (guard == null) {
                    continue;
                }
            }
            if (tagName.equals(keys[5])) {
                SaveFormat.readBindings(document, context, fileName);
                if (guard == null) {
                    continue;
                }
            }
            if (tagName.equals(keys[14])) {
                WeightedGraph table2 = new WeightedGraph(context);
                SaveFormat.readTableNamed(document, table2, fileName);
                table2.applyValues();
                if (guard == null) {
                    continue;
                }
            }
            if (tagName.equals(keys[3])) {
                SaveFormat.readFlags(document, context, fileName);
                if (guard == null) {
                    continue;
                }
            }
            if (tagName.equals(keys[2])) {
                SaveFormat.readLinks(document, context, fileName, null);
                if (guard == null) {
                    continue;
                }
            }
            if (tagName.equals(keys[0])) {
                SaveFormat.readOverrides(document, context, fileName, null);
                if (guard == null) {
                    continue;
                }
            }
            if (tagName.equals(keys[12])) {
                SaveFormat.readItems(document, context, fileName);
                if (guard == null) {
                    continue;
                }
            }
            if (tagName.equals(keys[1])) {
                // The section element is looked up again by tag name in the document. Its keys[15]
                // attribute, false when absent, chooses loadSectionAlt over loadSection.
                Node element = document.findElementByName(tagName);
                boolean useSecondary = element.getBooleanAttrOr(keys[15], false);
                if (useSecondary) {
                    SaveFormat.loadSectionAlt(context, element, fileName);
                    if (guard != null) {
                        SaveFormat.loadSection(context, element, fileName);
                    }
                } else {
                    SaveFormat.loadSection(context, element, fileName);
                }
                if (guard == null) {
                    continue;
                }
            }
            // A keys[16] tag reads the document into the project clipboard. Any other tag that
            // reaches this check produces the keys[10] warning, formatted with the tag name.
            if (tagName.equals(keys[16])) {
                context.getClipboard().read(document);
                if (guard != null) {
                    DialogReporter.showWarningFor(fileName, context, Messages.format(keys[10], tagName));
                }
            } else {
                DialogReporter.showWarningFor(fileName, context, Messages.format(keys[10], tagName));
            }
            if (guard != null) {
                break;
            }
        }
    }

    /**
     * Opens a chooser from the project's factory, filtered by keys[6] and shown on the given
     * graphics configuration. The same looked-up text is passed as both title arguments.
     */
    private static File resolveFile(Project context, GraphicsConfiguration graphicsConfiguration) throws IOException {
        FileChooserHelper fileChooserFactory = context.getFactory();
        String dialogTitle = Messages.lookup(keys[8]);
        return fileChooserFactory.chooseFileWithExtension(context, dialogTitle, dialogTitle, keys[6], graphicsConfiguration);
    }

    static {
        // Each slot starts as "" so that any slot the decode does not reach still holds a non-null
        // string.
        String[] decoded = new String[18];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        // length-prefixed chunks, each character masked with a seed and a seven-value key
        entries:
        while (true) {
            // keys is assigned in three places: when the packed text is empty, when the last chunk
            // after a seed change has been read, and by this check.
            if (packedLength == 0) { keys = decoded; break; }
            int seed = 97;
            position++;
            if (packedLength == 0) { keys = decoded; break; }
            // Each chunk's length is stored as the character just before it, and position moves
            // past that length character before the chunk is taken.
            String chunk = packed.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // The mask cycles through seven constants by character index. Index 9 uses the
                    // same mask as index 2.
                    switch (index % 7) {
                        case 0:
                            mask = 78;
                            break;
                        case 1:
                            mask = 83;
                            break;
                        case 2:
                            mask = 85;
                            break;
                        case 3:
                            mask = 113;
                            break;
                        case 4:
                            mask = 55;
                            break;
                        case 5:
                            mask = 33;
                            break;
                        default:
                            mask = 122;
                            break;
                    }
                    // Each character is XORed with the seed XOR the mask, so the same chunk
                    // decodes differently under the two seeds.
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    index++;
                } while (index < chars.length);
                // Decoded values are interned, so equal keys share one String instance.
                String value = new String(chars).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        keys = decoded;
                        break entries;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue entries;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\r';
                        position = -1;
                        break;
                }
                // After the first run of chunks, the remaining chunks are decoded with a second
                // seed in phase 0.
                seed = 112;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }
}
