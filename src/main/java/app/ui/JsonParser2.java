package app.ui;

import java.io.IOException;
import java.util.Set;
import java.util.Stack;

public class JsonParser2 {

    private final JsonLexer lexer;
    private final Set<ParseRule> rules;
    private Stack<String> pathStack = new Stack<>();
    private JsonNode root;

    private static final String[] strings;

    // Decodes the packed string table; the first chunk has length 5,
    // every following chunk is preceded by its length.
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (true) {
            if (packedLength == 0) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (122 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    JsonParser2(JsonLexer lexer, Set<ParseRule> rules) {
        this.lexer = lexer;
        this.rules = rules;
    }

    public JsonNode parse() {
        try {
            if (root == null) {
                root = parseValue(lexer.nextValue());
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return root;
    }

    private JsonNode parseValue(JsonValue current) throws IOException {
        if (current.isLiteral()) {
            JsonNode node = JsonNode.createList();
            node.add(current.getValue());
            return node;
        }
        if (current.isStartObject()) {
            JsonNode map = JsonNode.createMap();
            pathStack.push(strings[2]);
            JsonValue next = lexer.nextValue();
            try {
                while (!next.isEndObject()) {
                    if (next.isString()) {
                        String key = next.toString();
                        pathStack.push(key);
                        JsonValue sep = lexer.nextValue();
                        if (sep.type == 3) {
                            sep = lexer.nextValue();
                        }
                        try {
                            if (sep.isLiteral()) {
                                map.put(key, sep.getValue());
                            } else {
                                JsonNode value = parseValue(sep);
                                if (value == null) {
                                    return null;
                                }
                                if (accept(value)) {
                                    map.put(key, value);
                                }
                            }
                        } catch (IOException e) {
                            throw e;
                        }
                        pathStack.pop();
                    }
                    next = lexer.nextValue();
                    if (next == null) {
                        // input ended before the object was closed
                        return map;
                    }
                    if (next.type == 2) {
                        next = lexer.nextValue();
                    }
                }
            } catch (IOException e) {
                throw e;
            }
            pathStack.pop();
            return map;

        } else {
            if (current.isStartArray()) {
                JsonNode list = JsonNode.createList();
                pathStack.push(strings[1]);
                current = lexer.nextValue();
                try {
                    while (!current.isEndArray()) {
                        try {
                            if (current.isLiteral()) {
                                list.add(current.getValue());
                            } else {
                                JsonNode nested = parseValue(current);
                                if (nested == null) {
                                    return null;
                                }
                                if (accept(nested)) {
                                    list.add(nested);
                                }
                            }
                        } catch (IOException e) {
                            throw e;
                        }
                        current = lexer.nextValue();
                        if (current == null) {
                            break;
                        }
                        if (current.type == 2) {
                            current = lexer.nextValue();
                        }
                    }
                } catch (IOException e) {
                    throw e;
                }
                if (current != null) {
                    pathStack.pop();
                    return list;
                }
            }
        }
        // any other token, or an unterminated array, is wrapped in a single-entry map
        JsonNode node = JsonNode.createMap();
        node.put(strings[0], current);
        return node;
    }

    private boolean accept(JsonNode node) {
        if (rules == null) {
            return true;
        }
        for (ParseRule rule : rules) {
            if (rule.getPattern().matches(pathStack)) {
                return rule.getAction().accept(node);
            }
        }
        return true;
    }
}
