/*
 * Reads a file through Tokenizer2 and walks its tokens recursively, pushing a ParseContext frame
 * for each element and firing registered ElementHandler callbacks as elements open and close.
 * parse replaces the reader and context fields on each call, so one instance must not run two
 * parses at once. parseElements dispatches on token codes to parseHeader, parseBlock, skipBlock or
 * comment skipping. parseHeader reads one element and calls parseElements again for its children.
 * Handlers are found by full dotted path, by bare element name and by nested pattern, and syntax
 * errors are raised as ParseException2 through fail.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigParser2 {
    /**
     * Keyed either by a dotted path such as ".a.b" or by a bare element name, and each element
     * checks both keys.
     */
    private final Map<String, ElementHandler> handlers;
    /**
     * Used by findHandler: the outer key is a path prefix, and the inner key is a suffix that the
     * rest of the path must end with.
     */
    private final Map<String, Map<String, ElementHandler>> nestedHandlers;
    private Tokenizer2 reader;
    private ParseContext context;

    public ConfigParser2() {
        handlers = new HashMap<>();
        nestedHandlers = new HashMap<>();
    }

    public void registerHandler(String path, ElementHandler handler) {
        if (path == null || path.isEmpty()) {
            return;
        }
        // Keys without a leading dot are logged but still stored. Every element path starts with a
        // dot, so such a key can only match through the bare element name.
        if (path.charAt(0) != '.') {
            DebugLog.logLabeled(messages[13], path);
        }
        if (handler == null) {
            return;
        }
        handlers.put(path, handler);
    }

    public Object parse(File file) throws IOException, ParseException2 {
        SourceReader source = SourceReader.fromFile(file);
        int[] marker = ParseContext.getMarker();
        reader = new Tokenizer2(source);
        context = new ParseContext();

        parseElements();

        // Each element pops the frame it pushed, so after a full parse the top frame is the root,
        // and its value is the result; a null class skips the type check.
        Object result = context.valueAs(null);
        if (marker == null) {
            int counter = Messages.getCounter();
            counter++;
            Messages.setCounter(counter);
        }
        return result;
    }

    private void parseElements() throws ParseException2 {
        int[] marker = ParseContext.getMarker();
        // ParseContext's static initializer sets the marker to a non-null array, so unless
        // setMarker(null) is called, each case below breaks. The loop then keeps dispatching until
        // code 15 or 99 returns, and codes with no case are ignored.
        while (true) {
            TokenType token = reader.read();

            // Without a marker each case falls through into the next one.
            switch (token.getCode()) {
                case 0:
                    context.put(messages[14], token.getText());
                    if (marker != null) {
                        break;
                    }
                case 10:
                    reader.pushToken(token);
                    parseHeader();
                    if (marker != null) {
                        break;
                    }
                    reader.pushToken(token);
                    return;

                case 11:
                    skipBlock();
                    if (marker != null) {
                        break;
                    }
                case 12:
                    reader.skipComment();
                    if (marker != null) {
                        break;
                    }
                case 14:
                    parseBlock();
                    if (marker != null) {
                        break;
                    }
                    return;

                case 15:
                    // Code 15 is pushed back so that the enclosing parseHeader can pull it and
                    // check the closing name.
                    reader.pushToken(token);
                    return;

                case 99:
                    return;
            }
        }
    }

    /**
     * Expects code 10, a name (code 1), then attributes. Code 23 ends the element with no
     * children; otherwise it needs code 20, the children, then code 15, an optional repeat of the
     * name, and code 20. For example, for "row" both 15,20 and 15,"row",20 close it, while
     * 15,"col",20 fails.
     */
    private void parseHeader() throws ParseException2 {
        TokenType atom = reader.pullToken();
        if (atom.getCode() != 10) {
            fail(atom, messages[2]);
        }

        TokenType tag = reader.pullToken();
        if (tag.getCode() != 1) {
            fail(tag, messages[6]);
        }
        String tagName = tag.toString();

        // The frame is entered before parseValues so that the attributes land on this element's
        // frame and not on its parent's.
        context.enter(tagName);
        parseValues();

        TokenType next = reader.pullToken();
        if (next.getCode() == 23) {
            applyStartHandlers();
            applyEndHandlers();
            return;
        }
        if (next.getCode() != 20) {
            fail(next, messages[0]);
        }

        applyStartHandlers();
        parseElements();

        TokenType closing = reader.pullToken();
        if (closing.getCode() != 15) {
            fail(closing, messages[10]);
        }

        TokenType slash = reader.pullToken();
        if (slash.getCode() == 20) {
            applyEndHandlers();
            return;
        }
        if (slash.getCode() != 1) {
            fail(slash, messages[12]);
        }
        if (!slash.toString().equals(tagName)) {
            fail(slash, messages[1] + tagName);
        }

        TokenType close = reader.pullToken();
        if (close.getCode() != 20) {
            fail(close, messages[5]);
        }

        applyEndHandlers();
    }

    /**
     * Runs up to three handlers in order: by path, by bare name, then by pattern. A handler
     * registered under two of these keys fires twice.
     */
    private void applyStartHandlers() {
        String path = context.currentPath();
        fireOpen(handlers.get(path));
        fireOpen(handlers.get(context.currentName()));
        fireOpen(findHandler(path));
    }

    private void applyEndHandlers() {
        String path = context.currentPath();
        fireClose(handlers.get(path));
        fireClose(handlers.get(context.currentName()));
        fireClose(findHandler(path));
        // The frame is popped only after the close handlers have run, so they can still read the
        // element's attributes.
        context.exit();
    }

    /**
     * With a non-null marker, returns the handler for the first inner key, in HashMap order, that
     * the path ends with once a matching prefix is removed; it returns null if none matches. For
     * example, path ".a.b.c" with pattern ".a" leaves ".b.c", which matches the key ".c".
     */
    private ElementHandler findHandler(String path) {
        int[] marker = ParseContext.getMarker();
        Iterator<String> patterns = nestedHandlers.keySet().iterator();
        nextPattern:
        while (true) {
            boolean found = patterns.hasNext();
            while (found) {
                String pattern = patterns.next();
                if (!path.startsWith(pattern) && marker != null) {
                    continue nextPattern;
                }
                Map<String, ElementHandler> bucket = nestedHandlers.get(pattern);
                String suffix = path.substring(pattern.length());
                Iterator<String> keys = bucket.keySet().iterator();
                while (true) {
                    if (keys.hasNext()) {
                        String key = keys.next();
                        found = suffix.endsWith(key);
                        if (marker == null) {
                            break;
                        }
                        if (found) {
                            return bucket.get(key);
                        }
                        continue;
                    }
                    if (marker == null) {
                        return null;
                    }
                    continue nextPattern;
                }
            }
            return null;
        }
    }

    private void fireOpen(ElementHandler handler) {
        if (handler == null) {
            return;
        }
        // Exceptions from a handler are logged and swallowed, so one failing handler stops neither
        // the parse nor the handlers after it.
        try {
            handler.onOpen(context);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    private void fireClose(ElementHandler handler) {
        if (handler == null) {
            return;
        }
        try {
            handler.onClose(context);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    private void parseValues() throws ParseException2 {
        int[] marker = ParseContext.getMarker();
        while (true) {
            TokenType tag = reader.pullToken();
            if (tag.getCode() != 1 && marker != null) {
                reader.pushToken(tag);
                return;
            }

            TokenType sep = reader.pullToken();
            // A name not followed by code 30 is stored with messages[4] as its value, and the
            // token is pushed back, so an attribute may have no value.
            if (sep.getCode() != 30) {
                context.put(tag.toString(), messages[4]);
                reader.pushToken(sep);
                continue;
            }

            TokenType value = reader.pullRawToken();
            if (value.getCode() != 2) {
                fail(value, messages[8]);
            }
            context.put(tag.toString(), value.toString());
            if (marker == null) {
                context.put(tag.toString(), messages[4]);
                reader.pushToken(sep);
            }
        }
    }

    /**
     * Discards one token, then stores key/value pairs in the current frame. Code 22 ends the loop
     * when the marker is set, and any other token that is not a name is pushed back.
     */
    private void parseBlock() throws ParseException2 {
        int[] marker = ParseContext.getMarker();
        reader.pullToken();
        while (true) {
            TokenType key = reader.pullToken();
            if (key.getCode() == 22) {
                if (marker != null) {
                    break;
                }
            } else if (key.getCode() != 1) {
                reader.pushToken(key);
                return;
            }

            TokenType sep = reader.pullToken();
            if (sep.getCode() != 30) {
                fail(sep, messages[3]);
            }
            TokenType value = reader.pullToken();
            if (value.getCode() != 2) {
                fail(value, messages[9]);
            }

            String name = key.toString();
            String text = value.toString();
            context.put(name, text);

            if (name.equalsIgnoreCase(messages[7])) {
                reader.setMode(text);
            }
        }
    }

    /**
     * Discards tokens until code 20 (when the marker is set) or code 99. A nested code 11
     * recurses, so the inner block's code 20 does not end the outer one.
     */
    private void skipBlock() {
        int[] marker = ParseContext.getMarker();
        while (true) {
            TokenType token = reader.pullToken();
            if (token.getCode() == 20 && marker != null) {
                return;
            }
            if (token.getCode() == 11) {
                skipBlock();
            }
            if (token.getCode() == 99) {
                return;
            }
            if (token.getCode() == 12) {
                reader.skipComment();
            }
        }
    }

    /**
     * Always throws, so no caller runs past a failed check.
     */
    private void fail(TokenType token, String expected) throws ParseException2 {
        throw new ParseException2(expected, token.toString(),
                String.format(messages[11], reader.describe(), expected));
    }

    private static final String[] messages;
    // Decodes the message table from two encoded sources.
    static {
        String[] temp = new String[15];
        java.util.Arrays.fill(temp, "");
        int idx = 0;

        String val = "";
        int end = "".length();
        int len = 13;
        int div = -1;
        int shift = 30;
        boolean last = false;

        while (true) {
            div++;
            if (val.isEmpty()) break;
            // Each segment is XORed char by char with shift ^ mask, and mask cycles through seven
            // values by position. The char after a segment gives the next segment's length.
            char[] data = val.substring(div, div + len).toCharArray();
            int pos = 0;
            do {
                int mask = pos % 7 == 0 ? 5 :
                           pos % 7 == 1 ? 76 :
                           pos % 7 == 2 ? 6 :
                           pos % 7 == 3 ? 79 :
                           pos % 7 == 4 ? 64 :
                           pos % 7 == 5 ? 5 : 116;

                data[pos] = (char) (data[pos] ^ (shift ^ mask));
                pos++;
            } while (pos < data.length);

            temp[idx++] = new String(data).intern();
            div += len;
            if (div < end) {
                len = val.charAt(div);
                continue;
            }
            if (last) {
                break;
            }
            val = "";
            end = "".length();
            len = 27;
            div = -1;
            shift = 77;
            last = true;
        }
        messages = temp;
    }
}
