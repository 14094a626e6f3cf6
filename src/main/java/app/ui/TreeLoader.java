/*
 * Parses text from a path, a file, a stream, a string or a byte array into a tree under a new
 * BlockNode root. Each public loader opens a SourceReader with the matching factory and passes it
 * to buildTree, with either the caller's filter map or null. The reader is closed in a finally
 * block, even when parsing throws. buildTree runs a NodeParser over a Tokenizer2, then gives the
 * root the parser's properties and the parsed children.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class TreeLoader {
    /**
     * The name given to every root that buildTree creates.
     */
    private static final String rootName;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // strings of at most one character are decoded once before the length is checked
        boolean decodeFirst = length <= 1;
        // An empty array would otherwise get a forced first pass at index 0; clearing decodeFirst
        // keeps the loop from running.
        if (length == 0) decodeFirst = false;
        while (decodeFirst || index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 118;
                    break;
            }
            // Example: index 5 picks mask 61, giving the key 3 ^ 61 = 62.
            chars[index] = (char) (chars[index] ^ (3 ^ mask));
            index++;
            decodeFirst = false;
        }
        rootName = new String(chars).intern();
    }

    public static BlockNode loadPath(String path) throws IOException, ParseException2 {
        // Starts as null so the finally block can tell whether the factory call succeeded before
        // it closes anything.
        SourceReader reader = null;

        BlockNode result;
        try {
            // IOException here can come only from SourceReader.fromFile, because close and
            // buildTree are used elsewhere in this class without declaring it.
            reader = SourceReader.fromFile(new File(path));
            // Passes null for filters, as loadFile does; only the WithFilters variants supply a
            // map.
            result = buildTree(reader, (Map) null);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }

        return result;
    }


    public static BlockNode loadFile(File file) throws IOException, ParseException2 {
        SourceReader reader = null;

        BlockNode result;
        try {
            reader = SourceReader.fromFile(file);
            result = buildTree(reader, (Map) null);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }

        return result;
    }

    /**
     * Like loadFile, but hands the caller's NodeFilter3 map, keyed by string, to the parser.
     */
    public static BlockNode loadFileWithFilters(File file, Map<String, NodeFilter3> filters) throws IOException, ParseException2 {
        SourceReader reader = null;

        BlockNode result;
        try {
            reader = SourceReader.fromFile(file);
            result = buildTree(reader, filters);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }

        return result;
    }


    /**
     * Unlike the file loaders, this declares no IOException, so neither SourceReader.fromStream
     * nor close throws a checked one.
     */
    public static BlockNode loadStream(String name, InputStream stream) throws ParseException2 {
        SourceReader reader = null;

        BlockNode result;
        try {
            reader = SourceReader.fromStream(name, stream);
            result = buildTree(reader, (Map) null);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }

        return result;
    }

    public static BlockNode loadStreamWithFilters(String name, InputStream stream, Map<String, NodeFilter3> filters) throws ParseException2 {
        SourceReader reader = null;

        BlockNode result;
        try {
            reader = SourceReader.fromStream(name, stream);
            result = buildTree(reader, filters);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }

        return result;
    }


    /**
     * The argument goes to SourceReader.fromString, so what the string holds is decided there, not
     * by any lookup in this class.
     */
    public static BlockNode loadResource(String source) throws ParseException2 {
        SourceReader reader = null;

        BlockNode result;
        try {
            reader = SourceReader.fromString(source);
            result = buildTree(reader, (Map) null);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }

        return result;
    }

    public static BlockNode loadBytes(byte[] bytes) throws ParseException2 {
        SourceReader reader = null;

        BlockNode result;
        try {
            reader = SourceReader.fromBytes(bytes);
            result = buildTree(reader, (Map) null);
        } finally {
            if (reader != null) {
                reader.close();
            }

        }

        return result;
    }

    private static BlockNode buildTree(SourceReader reader, Map<String, NodeFilter3> filters) throws ParseException2 {
        // Callers close the reader only after this method returns, so it stays open for the whole
        // parse.
        NodeParser parser = new NodeParser(new Tokenizer2(reader));
        // Filters are set before parse, so they are in place for the whole run; a null map is
        // passed through unchanged.
        parser.setFilters(filters);
        Node children = parser.parse();
        BlockNode root = new BlockNode(rootName);
        // Properties are taken from the parser only after parse returns, and the root gets them
        // before its children.
        root.setProperties(parser.getProperties());
        root.setChildren(children);
        return root;
    }

}
