/*
 * A single token from JsonLexer: a type code and, for value kinds, the Java value it carries,
 * boxed as Boolean, Integer, Double or String by the factory methods. Punctuation tokens come from
 * the constructor alone and leave value null. The predicates let a parser test a token's role
 * without comparing codes.
 */
package app.ui;

class JsonValue {
    /**
     * Text that toString returns for NULL tokens.
     */
    private static final String nullText = decode("".toCharArray());
    static final int COMMA = 2;
    static final int COLON = 3;
    static final int LEFT_BRACE = 4;
    static final int RIGHT_BRACE = 5;
    static final int LEFT_BRACKET = 6;
    static final int RIGHT_BRACKET = 7;
    /**
     * Codes 10 to 14 are the value kinds accepted by isLiteral; codes 2 to 7 are punctuation.
     */
    static final int NULL = 10;
    static final int BOOLEAN = 11;
    static final int STRING = 14;
    static final int DOUBLE = 13;
    static final int INT = 12;
    /**
     * Not final so the factories can set it after construction; stays null for punctuation and for
     * NULL tokens.
     */
    Object value;
    final int type;

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        int[] key = {122, 70, 113, 12, 56, 121, 114};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (83 ^ key[i % 7]));
        }
        return new String(chars).intern();
    }

    JsonValue(int type) {
        this.type = type;
    }

    static JsonValue nullValue() {
        JsonValue jsonValue =  new JsonValue(NULL);
        jsonValue.value = null;
        return jsonValue;
    }

    static JsonValue booleanValue(boolean value) {
        JsonValue jsonValue =  new JsonValue(BOOLEAN);
        jsonValue.value = value;
        return jsonValue;
    }

    static JsonValue intValue(int value) {
        JsonValue jsonValue =  new JsonValue(INT);
        jsonValue.value = value;
        return jsonValue;
    }

    static JsonValue doubleValue(double value) {
        JsonValue jsonValue =  new JsonValue(DOUBLE);
        jsonValue.value = value;
        return jsonValue;
    }

    static JsonValue stringValue(String value) {
        JsonValue jsonValue =  new JsonValue(STRING);
        jsonValue.value = value;
        return jsonValue;
    }

    @Override
    public String toString() {
        if (type == NULL)
            return nullText;
        else if(value == null)
            return String.valueOf(type);
        else
            return String.valueOf(value);
    }

    public boolean isStartObject() {
        return type == LEFT_BRACE;
    }

    public boolean isEndObject() {
        return type == RIGHT_BRACE;
    }

    public boolean isString() {
        return type == STRING;
    }

    public boolean isLiteral() {
        // STRING counts as a literal, so every string token passes, including prefixes that
        // readLiteral returns on a mismatch.
        return type == NULL || type == BOOLEAN || type == INT || type == DOUBLE || type == STRING ;
    }

    public Object getValue() {
        return value;
    }

    public boolean isStartArray() {
        return type == LEFT_BRACKET;
    }

    public boolean isEndArray() {
        return type == RIGHT_BRACKET;
    }
}
