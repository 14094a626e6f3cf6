/*
 * Turns characters from a BufferedReader into JsonValue tokens, one per nextValue call:
 * punctuation, strings with escapes resolved, literal words and numbers. The shared literals
 * table, filled once in the static block, supplies the words that literal tokens are checked
 * against and the texts of I/O error messages. Every read goes through readChar, which drains the
 * pushback stack before touching the reader, so readNumber can return the character that ended a
 * number. A character that starts no token comes back as an empty string token rather than an
 * error.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Stack;

public class JsonLexer {
    private final BufferedReader reader;
    /**
     * Characters read one too far; readChar pops from here first, so a pushed character is the
     * next one returned.
     */
    private final Stack<Character> pushback = new Stack<Character>();

    /**
     * Eight slots indexed directly by nextValue, readLiteral and the error paths; slots unpack
     * does not fill keep the value from the fill.
     */
    private static final String[] literals;

    static {
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        // The second unpack starts writing at the index the first one returned, so its entries
        // follow on in the same array.
        int count = unpack("", 4, 60, decoded, 0);
        unpack("", 5, 49, decoded, count);
        literals = decoded;
    }

    // splits a packed constant into length-prefixed segments and decodes each one
    private static int unpack(String packed, int length, int seed, String[] out, int offset) {
        // The first segment's length comes from the parameter, and after each segment the next
        // char gives the following segment's length. Returns the next free index in out. More
        // segments than the array has room for throw ArrayIndexOutOfBoundsException.
        int start = 0;
        while (true) {
            if (packed.isEmpty())
                return offset;
            out[offset++] = decode(packed.substring(start, start + length), seed);
            start += length;
            if (start >= packed.length())
                return offset;
            length = packed.charAt(start);
            start++;
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String text, int seed) {
        int[] key = {79, 124, 122, 36, 18, 77, 118};
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ (seed ^ key[i % 7]));
        return new String(chars).intern();
    }

    JsonLexer(BufferedReader reader) {
        this.reader = reader;
    }

    public JsonValue nextValue() throws IOException {
        // Returns null only at end of input; whitespace is skipped by calling nextValue again.
        int ch = readChar();
        if (ch < 0)
            return null;
        else {
            char c1 = (char) ch;
            //ignore whitespace
            if (Character.isWhitespace(c1))
                return nextValue();

            if (c1 == ',') {
                return new JsonValue(JsonValue.COMMA);
            }
            if (c1 == ':') {
                return new JsonValue(JsonValue.COLON);
            }
            if (c1 == '{') {
                return new JsonValue(JsonValue.LEFT_BRACE);
            }
            if (c1 == '}') {
                return new JsonValue(JsonValue.RIGHT_BRACE);
            }
            if (c1 == '[') {
                return new JsonValue(JsonValue.LEFT_BRACKET);
            }
            if (c1 == ']') {
                return new JsonValue(JsonValue.RIGHT_BRACKET);
            }

            //strings
            if (c1 == '"')
                return JsonValue.stringValue(readString());
            //other value types read till close
            else if (c1 == 'f') {
                // A literal is picked from its first character alone; readLiteral then checks the
                // remaining characters.
                return readLiteral(literals[6]);
            }else if (c1 == 'n') {
                return readLiteral(literals[0]);
            }else if (c1 == 't') {
                return readLiteral(literals[5]);
            }else if (c1 >= 48 && c1 <= 57) {
                return readNumber(c1);
            }
            else if (c1 == '-') {
                return readNumber(c1);
            }
        }
        return JsonValue.stringValue("");
    }


    private int readChar() throws IOException {
        if (pushback.size() > 0)
            return pushback.pop();
        else
            return reader.read();
    }

    private JsonValue readLiteral(String literal) throws IOException {
        for (int i = 1; i < literal.length(); i++) {
            char c1 = (char) readChar();
            if (c1 != literal.charAt(i))
                return JsonValue.stringValue(literal.substring(0, i));
        }
        // A full match is mapped to a null or boolean token by comparing it, ignoring case,
        // against other literals entries.
        if (literal.equalsIgnoreCase(literals[4]))
            return JsonValue.nullValue();
        else if (literal.equalsIgnoreCase(literals[3]))
            return JsonValue.booleanValue(true);
        else if (literal.equalsIgnoreCase(literals[7]))
            return JsonValue.booleanValue(false);
        return JsonValue.stringValue(literal);
    }

    /**
     * Called after the opening quote; reads up to the closing quote, which is consumed and not
     * included. End of input before that quote returns the text read so far.
     */
    private String readString() throws IOException {
        String value = "";
        while (true) {
            int i = readChar();
            if (i < 0)
                return value;
            char c1 = (char) i;
            if (c1 == '"')
                break;
            else if (c1 == '\\') {
                value += readEscape();
            } else
                value += c1;
        }
        return value;
    }

    /**
     * Called after a backslash; maps the next character to the one it stands for, so 'n' gives a
     * newline. End of input right after the backslash throws IOException, and an unknown escape
     * letter is returned as itself.
     */
    private char readEscape() throws IOException {
        int temp = readChar();
        if (temp < 0)
            throw new IOException(literals[1]);
        char escaped = (char) temp;
        if (escaped == '"') {
            return escaped;
        } else if (escaped == '\\') {
            return escaped;
        } else if (escaped == '/') {
            return escaped;
        } else if (escaped == 'b') {
            return '\b';
        } else if (escaped == 'n') {
            return '\n';
        } else if (escaped == 'r') {
            return '\r';
        } else if (escaped == 't') {
            return '\t';
        } else if (escaped == 'u') {
            // Takes exactly four following chars as hex, so "0041" parses to 65, which is 'A'; a
            // non-hex char makes Integer.parseInt throw NumberFormatException.
            String unicodeStar = "";
            for (int i = 0; i < 4; i++) {
                unicodeStar += (char) readChar();
            }
            return (char) Integer.parseInt(unicodeStar, 16);
        }
        return escaped;
    }

    /**
     * Gathers digits, a fraction part and exponent marks into val, then pushes back the first
     * character that fits none of them. Tries int, then double, then falls back to a string token:
     * "12" gives INT 12, "1.5e3" gives DOUBLE 1500.0, and "3000000000" overflows int and becomes
     * DOUBLE 3.0E9. End of input inside a number throws IOException.
     */
    private JsonValue readNumber(char c) throws IOException {
        String val = String.valueOf(c);
        while (true) {
            int i = readChar();
            if (i < 0)
                throw new IOException(literals[2]);
            char c1 = (char) i;
            if (c1 >= '0' && c1 <= '9') {
                val += c1;
                continue;
            }
            //decimal
            if (c1 == '.') {
                // After the fraction digits c1 holds the first non-digit, which the exponent check
                // and the pushback below then handle.
                val += c1;
                while (true) {
                    i = readChar();
                    if (i < 0)
                        throw new IOException(literals[1]);
                    c1 = (char) i;
                    if (c1 >= '0' && c1 <= '9') {
                        val += c1;
                        continue;
                    }
                    break;
                }
            }
            //exponent, with its sign
            if (c1 == 'e' || c1 == 'E' || (c1 == '+' || c1 == '-') && "eE".indexOf(val.charAt(val.length() - 1)) >= 0) {
                val += c1;
                continue;
            }

            // Returns the ending character, such as the ',' in "12,", so nextValue sees it as the
            // next token.
            pushback.push(c1);
            try {
                return JsonValue.intValue(Integer.parseInt(val));
            } catch (NumberFormatException ne) {
                try {
                    return JsonValue.doubleValue(Double.parseDouble(val));
                }catch (NumberFormatException ne1) {
                    return JsonValue.stringValue(val);
                }
            }
        }
    }
}
