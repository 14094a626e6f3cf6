/*
 * Static entry points that turn a file or a string into a JsonNode. Each path builds a
 * BufferedReader, wraps it in a JsonLexer and hands that lexer to JsonParser2 with an optional set
 * of ParseRule values; string input always passes null rules. For files, the charset comes from
 * CharsetSniffingStream.detectCharset, and the system property named by defaultCharsetKey is used
 * when detection gives null.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Set;

public class JsonParser {

    /**
     * Name of the system property read when charset detection returns null.
     */
    private static final String  defaultCharsetKey = decode("".toCharArray());

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        int[] key = {97, 41, 64, 120, 67, 113, 104};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (68 ^ key[i % 7]));
        }
        return new String(chars).intern();
    }

    public static JsonNode parseFile(File file) throws IOException {
        // Null rules means no ParseRule set is passed to JsonParser2.
        return parseFile(file, null);
    }

    public static JsonNode parseFile(File file, Set<ParseRule> enabledParseRules) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        // detect charset for json data
        CharsetSniffingStream sniffingStream = new CharsetSniffingStream(inputStream);
        String charset = sniffingStream.detectCharset();
        if (charset == null)
            charset = System.getProperty(defaultCharsetKey);
        // The reader wraps sniffingStream rather than inputStream, so all reading goes through the
        // sniffing stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(sniffingStream, charset));
        return parse(reader, enabledParseRules);
    }

    public static JsonNode parse(String json) {
        BufferedReader reader = new BufferedReader(new StringReader(json));
        return parse(reader, null);
    }

    public static JsonNode parse(BufferedReader reader, Set<ParseRule> enabledParseRules) {
        JsonLexer lexer = new JsonLexer(reader);
        JsonParser2 jsonParser = new JsonParser2(lexer, enabledParseRules);
        return jsonParser.parse();
    }
}
