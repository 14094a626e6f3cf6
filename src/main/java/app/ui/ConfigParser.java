package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Parses an indentation-based text file into a tree of nodes.
 *
 * <p>
 * Each line is either a text node or a block tag of the form
 * <i>&lt;name&gt;</i>, optionally followed by {key=value} attributes and
 * trailing text. The indentation of a line (a space counts 1, a tab 8)
 * decides whether its node becomes a child or a sibling of the previous one.
 * A trailing backslash joins the following line.
 * </p>
 */

public class ConfigParser {

    /* The root node of the parsed configuration tree. */
    private BlockNode root;

    /* Stream used to read the configuration file. */
    private BufferedReader reader;

    /* Holds the most recently parsed tag during parsing. */
    private Tag pendingTag;

    /* Tracks the current node while constructing the tree. */
    private Node current;

    private static final String[] strings;

    private ConfigParser(InputStream inputStream) throws IOException {
    	CharsetSniffingStream sniffStream = new CharsetSniffingStream(inputStream);
    	String charset = sniffStream.sniffCharset();
        String defaultCharset = charset != null ? charset : strings[1].isEmpty() ? java.nio.charset.Charset.defaultCharset().name() : System.getProperty(strings[1]);
        this.reader = new BufferedReader(new InputStreamReader(sniffStream, defaultCharset));
        this.root = new BlockNode(strings[5]);

        // kick off the recursive parser
        parseNodes(root, -1);
    }

    private BlockNode getRoot() {
        return root;
    }

    private void parseNodes(Node parentNode, int plevel) throws IOException {
        while (true) {
            pendingTag = null;
            String line = readLogicalLine(reader);
            if (line == null) {
                return;
            }
            if (line.length() == 0) {
                continue;
            }
            pendingTag = Tag.parse(line);
            if (pendingTag == null) {
            	continue;
            }
            current = toNode(pendingTag);

            while (true) {
                if (pendingTag != null && plevel < pendingTag.line) {
                    attach(parentNode, current);
                    // recurse into this block node only if it's on _deeper_ indentation
                    parseNodes(current, pendingTag.line);
                    continue;
                }
                if (pendingTag == null) {
                    return;
                }

                // if we're exactly on the same level as the reader, _then_ append as sibling
                if (plevel == pendingTag.line) {
                    // append after the last sibling of `parentNode', the new node becomes the anchor
                    appendSibling(parentNode, current);
                    parentNode = current;
                    break;
                }

                // the tag is less indented than this level, so we're coming back out of recursion
                return;
            }
        }
    }

    private String readLogicalLine(BufferedReader reader) throws IOException {
        String line = reader.readLine();
        if (line == null) return null;
        if (line.length() == 0) return line;
        while (true) {
            // cut the line off at the marker
            int markerIndex = line.indexOf(strings[0]);
            if (markerIndex >= 0) {
                line = line.substring(0, markerIndex);
            }
            // drop trailing whitespace
            while (line.length() > 0 && Character.isWhitespace(line.charAt(line.length() - 1))) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.length() == 0) {
                return line;
            }
            if (line.charAt(line.length() - 1) != '\\') {
                return line;
            }
            // a trailing backslash joins the next line
            do {
                line = line.substring(0, line.length() - 1);
            } while (Character.isWhitespace(line.charAt(line.length() - 1)));
            String nextLine = reader.readLine();
            if (nextLine == null) {
                return line;
            }
            line = line + " " + nextLine.trim();
        }
    }

    private Node toNode(Tag tag) {
        if (tag.name != null) {
            BlockNode blockNode = new BlockNode(tag.name);
            Map<String,String> attributes = tag.attributes;
            for (Map.Entry<String,String> entry : attributes.entrySet()) {
                blockNode.addAttribute(entry.getKey(), entry.getValue());
            }
            if (tag.text != null) {
                blockNode.setChildren(new TextValue(tag.text));
            }
            return blockNode;
        }
        return new TextValue(tag.text);
    }

    private void attach(Node parent, Node child) {
        // Move up until we find a non-text-node parent
        while (parent != null && parent.isTextNode()) {
            parent = parent.getParentNode();
        }
        if (parent == null) {
            DebugLog.logLabeled(strings[4], child);
            return;
        }
        if (parent.getChildren() == null) {
            parent.setChildren(child);
        } else {
            Node lastChild = parent.getChildren();
            while (lastChild.getNextSibling() != null) {
                lastChild = lastChild.getNextSibling();
            }
            lastChild.setNextSibling(child);
        }
    }

    private void appendSibling(Node current, Node sibling) {
        if (current == null) {
            DebugLog.logLabeled(strings[2], sibling);
            return;
        }
        Node lastSibling = current;
        while (lastSibling.getNextSibling() != null) {
            lastSibling = lastSibling.getNextSibling();
        }
        lastSibling.setNextSibling(sibling);
    }
    
    /**
     * Opens and parses a config file from disk.
     */
    public static BlockNode load(File configFile) throws IOException {
        InputStream is = new FileInputStream(configFile);
        ConfigParser parser = new ConfigParser(is);
        is.close();
        return parser.getRoot();
    }
    
    /**
     * Checks the first line of a file for a marker and delegates to the
     * matching loader.
     */
    public static BlockNode loadAny(File file) throws IOException, ParseException2 {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String first = br.readLine();
            if (first == null) return null;
            boolean hasMarker = first.toLowerCase().contains(strings[3]);
            br.close();
            if (hasMarker) {
                return TreeLoader.loadFile(file);
            }
            return ConfigParser.load(file);
        }
        finally {
            if (br != null) {
                br.close();
            }
        }
    }

    static {
    	String[] decoded = new String[6];
    	java.util.Arrays.fill(decoded, "");
    	int count = decodeRun(decoded, 0, "", 2, 74);
    	decodeRun(decoded, count, "", 14, 102);
    	strings = decoded;
    }

    /*
     * Decodes a run of chunks into the target array; every chunk after the
     * first is preceded by a char holding its length.
     */
    private static int decodeRun(String[] target, int count, String data, int chunkLength, int key) {
    	int position = 0;
    	while (true) {
    		if (data.length() == 0) return count;
    		target[count++] = decode(data.substring(position, position + chunkLength), key);
    		position += chunkLength;
    		if (position >= data.length()) {
    			return count;
    		}
    		chunkLength = data.charAt(position);
    		position++;
    	}
    }

    private static String decode(String chunk, int key) {
    	char[] chars = chunk.toCharArray();
    	int index = 0;
    	do {
    		int mask;
    		switch (index % 7) {
    		case 0:
    			mask = 89;
    			break;
    		case 1:
    			mask = 84;
    			break;
    		case 2:
    			mask = 62;
    			break;
    		case 3:
    			mask = 30;
    			break;
    		case 4:
    			mask = 51;
    			break;
    		case 5:
    			mask = 127;
    			break;
    		default:
    			mask = 103;
    			break;
    		}
    		chars[index] = (char) (chars[index] ^ (key ^ mask));
    		index++;
    	} while (index < chars.length);
    	return new String(chars).intern();
    }

}
